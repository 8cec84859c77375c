/*
 * Drives a card terminal over a pair of byte streams. Each operation writes a command built by
 * PedCommand, logs it, then reads one or more framed replies through
 * getResponseWithDefaultTimeout, which joins the frames and splits off the two trailing status
 * bytes. Results go into shared fields rather than return values: hostRequest collects card, key
 * and PIN data for the host, terminalInfo holds device details and the clock, logs records
 * requests and responses, and message keeps the latest error. startTransaction chains log removal,
 * battery, reset, P2PE status, amount check and card detection, then either starts the chip flow
 * or checks the swipe's service code. Most failures are caught, turned into an ErrorMessage and
 * reported as false, null or 0.
 */
package com.raltevan.sdk.miura.response;

import com.raltevan.sdk.miura.emv.tlv.ISOUtil;
import com.raltevan.sdk.miura.errorHandling.ErrorsEnum;
import com.raltevan.sdk.miura.errorHandling.NoTlvsFoundException;
import com.raltevan.sdk.miura.errorHandling.TLVParseException;
import com.raltevan.sdk.miura.errorHandling.TimeoutException;
import com.raltevan.sdk.miura.logging.LogsEnum;
import com.raltevan.sdk.miura.messages.Message;
import com.raltevan.sdk.miura.request.HostRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.PedCommand;
import unnamed.TlvTag;
import unnamed.Tlv;
import unnamed.TlvContainer;
import unnamed.TagSpec;
import unnamed.LogEntry;
import unnamed.ErrorMessage;
import unnamed.CancelledMessage;

/**
 * One instance carries the state of one transaction. The streams are fixed at construction, and
 * the public flags amount, fallback, tipFlag and cashAtPOSFlag decide which commands the flow
 * methods send. Results land in shared fields rather than return values, so callers read
 * hostRequest, terminalInfo, message and logs after each call, and reusing an instance carries
 * earlier values forward.
 */
public class ResponseManager {
	/**
	 * parseServiceCode needs a full match of this pattern against the decoded swipe track and
	 * returns capture group 7 as the service code, so any change to the pattern must keep the
	 * service code in the seventh group.
	 */
	public static final String TRACK2_REGEX = "";
	/**
	 * getDate parses the hex date string followed directly by the hex time string with this
	 * format, so its pattern must cover both parts in that order.
	 */
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("");
	/**
	 * dateFormat and timeFormat turn terminalInfo's date time into the DATE and TIME strings of
	 * the chip start request. They are not final, so replacing them changes what later chip
	 * requests carry.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("");
	public static SimpleDateFormat timeFormat = new SimpleDateFormat("");
	/**
	 * Every response is read one byte at a time from this stream through read(), which turns end
	 * of stream into EOFException.
	 */
	public final InputStream inputStream;
	public final OutputStream outputStream;
	/**
	 * Treated as a string of hex digit pairs. ISOUtil.hex2byte turns it into the AMOUNT bytes of
	 * the chip and swipe requests, and startTransaction copies it into hostRequest only after
	 * validateAmount accepts it.
	 */
	public String amount;
	/**
	 * When true, C_waitForCardStatus ignores chip readings and waits for a swipe, and
	 * startTransaction skips the chip path. A swipe whose service code starts with 2 or 6 is then
	 * accepted and marked as a fallback transaction instead of being rejected.
	 */
	public boolean fallback;
	/**
	 * When set, the APPROVED chip branch and both swipe paths call tipTransaction before showing
	 * the processing text.
	 */
	public boolean tipFlag;
	/**
	 * Adds CASHBACK_INDICATOR to the chip start request, and makes C_ChipTransaction skip the
	 * cashback amount check when the device answers with CASHBACK_CHECK.
	 */
	public boolean cashAtPOSFlag;
	/**
	 * Set by startTransaction from the masked swipe track. It stays null when the pattern does not
	 * match, which startTransaction reports as invalid swipe data.
	 */
	public String serviceCode;
	/**
	 * Holds the latest error or cancel notice. Each failing step replaces it and no successful
	 * step clears it, so a value may come from an earlier call on the same instance.
	 */
	public Message message;
	/**
	 * Grows for the life of the instance. logRequest appends the current entries of
	 * PedCommand.requestLog after each logged write, and logResponse adds one hex entry per
	 * response read.
	 */
	public final List<LogEntry> logs = new ArrayList<LogEntry>();
	/**
	 * Filled by C_waitForCardStatus with the parsed response that ended the wait on a swipe;
	 * startTransaction and C_SwipeTransaction read track and key data from it. It is only ever
	 * appended to, and firstMatch looks only at its first entry, so data from an earlier swipe on
	 * the same instance takes precedence.
	 */
	public final List<Tlv> swipeCardResponse = new ArrayList<Tlv>();
	/**
	 * Set by C_ChipTransaction when the cashback check passes and exposed through
	 * isCashbackContinueFlag; only the setter resets it.
	 */
	public boolean cashbackContinueFlag;
	/**
	 * Receives the card, key and PIN data, the amounts and the outcome flags gathered by the flow
	 * methods; getHostRequest returns this same object.
	 */
	public final HostRequest hostRequest = new HostRequest();
	/**
	 * C_resetDevice fills in the identity fields, and getDate replaces the date time, which
	 * C_ChipTransaction later formats into the DATE and TIME tags of its start request.
	 */
	public final TerminalInfo terminalInfo = new TerminalInfo();
	/**
	 * Set when the chip reports status 9F 28 or the card wait returns 0x03. After a chip attempt,
	 * startTransaction then aborts and shows the chip-refused text; callers read it through
	 * isChipTransactionUnsupportedFallbackAllowed.
	 */
	public boolean chipTransactionUnsupportedFallbackAllowed;

	/**
	 * amount stays null here. startTransaction then stops at validateAmount with a
	 * NullPointerException that it only prints.
	 */
	public ResponseManager(InputStream inputStream, OutputStream outputStream) {
		this.inputStream = inputStream;
		this.outputStream = outputStream;
	}

	/**
	 * Base for the longer constructors, which chain here and then set their extra flags.
	 */
	public ResponseManager(InputStream inputStream, OutputStream outputStream, String amount) {
		this.inputStream = inputStream;
		this.outputStream = outputStream;
		this.amount = amount;
	}

	public ResponseManager(InputStream inputStream, OutputStream outputStream, String amount, boolean fallback) {
		this(inputStream, outputStream, amount);
		this.fallback = fallback;
	}

	public ResponseManager(InputStream inputStream, OutputStream outputStream, String amount, boolean fallback,
			boolean tipFlag) {
		this(inputStream, outputStream, amount);
		this.fallback = fallback;
		this.tipFlag = tipFlag;
	}

	public ResponseManager(InputStream inputStream, OutputStream outputStream, String amount, boolean fallback,
			boolean tipFlag, boolean cashAtPOSFlag) {
		this(inputStream, outputStream, amount);
		this.fallback = fallback;
		this.tipFlag = tipFlag;
		this.cashAtPOSFlag = cashAtPOSFlag;
	}

	/**
	 * The cashback amount is kept only on hostRequest; C_ChipTransaction adds CASHBACK_INDICATOR
	 * whenever it is non-empty.
	 */
	public ResponseManager(InputStream inputStream, OutputStream outputStream, String amount, boolean fallback,
			String cashbackAmount) {
		this(inputStream, outputStream, amount);
		this.fallback = fallback;
		this.hostRequest.setCashbackAmount(cashbackAmount);
	}

	/**
	 * Runs one chip card transaction. It sends the start request, then reads responses in a loop
	 * until a status error, an approval, a decline, a cashback check or card removal ends it; PIN
	 * status messages and unknown root tags keep the loop waiting. Every path returns false, so
	 * callers learn the outcome from hostRequest, message and the cashback and fallback flags.
	 */
	private boolean C_ChipTransaction() {
		try {			
			List<Tlv> detailList = new ArrayList<Tlv>();
			// A non-empty cashback amount and cashAtPOSFlag each add the same indicator tag, so
			// with both set the request carries it twice.
			if (this.hostRequest.getCashbackAmount() != null && this.hostRequest.getCashbackAmount().length() > 0) {
				detailList.add(Tlv.create(TlvTag.CASHBACK_INDICATOR, 1));
			}

			if (this.cashAtPOSFlag) {
				detailList.add(Tlv.create(TlvTag.CASHBACK_INDICATOR, 1));
			}

			// Tags are added in this order and encoded in the same order inside the envelope.
			detailList.add(Tlv.create(TlvTag.TRANSACTION_TYPE, 0));
			// Each pair of hex digits becomes one byte: "000000001000" gives the six bytes 00 00
			// 00 00 10 00.
			detailList.add(Tlv.create(TlvTag.AMOUNT, ISOUtil.hex2byte(this.amount)));
			detailList.add(Tlv.create(TlvTag.OPTIONAL_DATA, new byte[] {}));
			detailList.add(Tlv.create(TlvTag.PROCESS_MODE, 2));			
			detailList.add(Tlv.create(TlvTag.DATE, dateFormat.format(this.terminalInfo.getDateTime())));
			detailList.add(Tlv.create(TlvTag.TIME, timeFormat.format(this.terminalInfo.getDateTime())));
			detailList.add(Tlv.create(TlvTag.DISPLAY_MODE, 1));

			// Wrapping the details in REQUEST_ENVELOPE makes one container whose toBytes encodes
			// all the children; those bytes are then passed to PedCommand.chipStart.
			Tlv requestTlv = Tlv.create(TlvTag.REQUEST_ENVELOPE, detailList);
			byte[] requestBytes = requestTlv.toBytes();
			
			this.getOutputStream().write(PedCommand.chipStart(requestBytes).toBytes());
			this.logRequest();
			
			PEDResponse response;

			// Each pass reads one response. Only an explicit break ends the loop, so a response
			// that matches no branch makes it wait for the next message.
			while (true) {
				response = this.getResponseWithDefaultTimeout();
				// Only status words other than 90 00 are checked against the known chip error
				// codes; each listed code sets its message and ends the transaction.
				if (!this.validateSw1Sw2(response.getSw1(), response.getSw2())) {
					if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0x21)) {
						this.setMessage(
								new ErrorMessage(ErrorsEnum.chip_transaction_invalid_data_in_command_APDU.getMessage()));
						break;
					} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0x22)) {
						this.setMessage(new ErrorMessage(ErrorsEnum.chip_transaction_terminal_not_ready.getMessage()));
						break;
					}else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0x23)) {
						this.setMessage(new ErrorMessage("Card removed from slot."));
						// The removal flag on hostRequest tells callers the card left the slot,
						// separately from the message text.
						this.hostRequest.setCardRemovedFromSlotFlag(true);
						break;
					} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0x25)) {						
						// The blocked-application text is shown for two seconds before the error
						// is recorded.
						this.getOutputStream().write(PedCommand.showText("Application Blocked.".getBytes()).toBytes());
						Thread.sleep(2000);
						this.setMessage(new ErrorMessage(ErrorsEnum.chip_transaction_card_blocked.getMessage()));
						break;
					} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0x26)) {
						this.setMessage(new ErrorMessage(ErrorsEnum.chip_transaction_transaction_already_in_progress.getMessage()));
						break;
					} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0x27)) {
						this.setMessage(new ErrorMessage(ErrorsEnum.chip_transaction_data_missing_from_command_APDU.getMessage()));
						break;
					} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0x28)) {
						this.setMessage(new ErrorMessage(ErrorsEnum.chip_transaction_unsupported_card.getMessage()));
						// This flag makes startTransaction abort the chip session and show the
						// chip-refused text once C_ChipTransaction returns.
						this.chipTransactionUnsupportedFallbackAllowed = true;
						break;
					} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0x2A)) {
						this.setMessage(new ErrorMessage(ErrorsEnum.chip_transaction_missing_file.getMessage()));
						break;
					} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0x30)) {
						this.setMessage(new ErrorMessage(ErrorsEnum.chip_transaction_ICC_read_error.getMessage()));
						break;
					} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0X9F, 0x40)) {
						this.setMessage(new ErrorMessage(
								ErrorsEnum.chip_transaction_invalid_issuer_public_key_hash_check_failed.getMessage()));
						break;
					} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0X9F, 0x41)) {
						this.setMessage(new ErrorMessage(ErrorsEnum.chip_transaction_user_cancelled.getMessage()));
						break;
					}
				}
				// Status words not listed above fall through to parsing the response data.
				List<Tlv> tlvList = Tlv.parse(response.getData(), true);
				if (tlvList.isEmpty()) {
					// Card removed from slot in between transaction.
					this.hostRequest.setCardRemovedFromSlotFlag(true);
					// The removal notice is shown and its reply is read here, so that reply is not
					// left on the stream for the next command.
					this.setMessage(new ErrorMessage("Card removed from slot."));
					this.getOutputStream().write(PedCommand.showText("Card removed from slot.".getBytes()).toBytes());
					this.logRequest();
					this.getResponseWithDefaultTimeout();
					break;
				}

				// Only the first top-level TLV decides the outcome; firstMatch in the branches
				// below also searches only that entry.
				Tlv rootTlv = tlvList.get(0);					
				if (rootTlv.getTag().getName().equals(TlvTag.APPROVED.getName())) {
					// The tip prompt runs before the TVR check and before the host request is
					// built.
					if (this.tipFlag) {
						this.tipTransaction();
					}
										
					String tvr = Tlv.find(rootTlv.getChildren(), TlvTag.TVR).getText();						
					if (tvr != null) {
						// The TVR text is decoded from hex, and its second byte must equal 0x40
						// exactly to trigger the expired notice. "0040000000" gives 00 40 00 00 00
						// and shows the notice, while a second byte of 0x48 does not.
						byte tvrByteArray[] = ISOUtil.hex2byte(tvr);
						if (tvrByteArray[1] == 0x40) {
							this.getOutputStream().write(PedCommand.showText("Expired Application.".getBytes()).toBytes());
							// Pauses two seconds so the notice stays up before its reply is read.
							Thread.sleep(2000);
							this.logRequest();
							this.getResponseWithDefaultTimeout();
						}
					}
					
					// Approval is recorded before the host request is built, so it stays set even
					// if building the ICC data fails.
					this.hostRequest.setTransactionApproved(true);
					this.getOutputStream().write(PedCommand.showText("Request Processing..".getBytes()).toBytes());
					this.logRequest();
					this.getResponseWithDefaultTimeout();
					// response still holds the approval message, not the display reply read just
					// above, because that reply is never assigned; the host request is built from
					// the approval data.
					this.generateHostRequestForChipTransaction(response.getData(), true);
					break;
				} else if (rootTlv.getTag().getName().equals(TlvTag.CASHBACK_CHECK.getName())) {
					if (!this.cashAtPOSFlag) {
						// These lookups go through firstMatch, so the tags must sit inside the
						// first top-level TLV.
						Tlv cashbackAmountTlv = ResponseManager.firstMatch(tlvList, TlvTag.CASHBACK_AMOUNT);
						Tlv accountAmountTlv = ResponseManager.firstMatch(tlvList, TlvTag.ACCOUNT_AMOUNT);
						Tlv cvmResultTlv = ResponseManager.firstMatch(tlvList, TlvTag.CVM_RESULT);
						if (ISOUtil.hexString(cvmResultTlv.getValue()).endsWith("")) {
							this.cashbackContinueFlag = true;
							break;
						} else if (ISOUtil.hexString(cvmResultTlv.getValue()).endsWith("80")) {
							// In this branch, cashback is accepted only when the cashback and
							// account amount values are equal byte for byte.
							if (Arrays.equals(cashbackAmountTlv.getValue(), accountAmountTlv.getValue())) {
								this.cashbackContinueFlag = true;
								break;
							}
							this.setMessage(new ErrorMessage(ErrorsEnum.cashback_not_allowed.getMessage()));
						} else {
							this.setMessage(new ErrorMessage(ErrorsEnum.cashback_not_allowed.getMessage()));
						}
					}
					// With cashAtPOSFlag set, the check is skipped and the loop ends without
					// setting a message or cashbackContinueFlag.
					break;
				} else if (rootTlv.getTag().getName().equals(TlvTag.CHIP_APPROVED.getName())) {
					// Handled like the APPROVED branch, but without the tip prompt or the TVR
					// check.
					this.hostRequest.setTransactionApproved(true);
					this.getOutputStream().write(PedCommand.showText("Request Processing..".getBytes()).toBytes());
					this.logRequest();
					this.getResponseWithDefaultTimeout();
					this.generateHostRequestForChipTransaction(response.getData(), true);
					break;
				} else if (rootTlv.getTag().getName().equals(TlvTag.DECLINED.getName())) {
					// A decline marks the request as terminal-declined and builds no host data;
					// only the decline text is shown and its reply read.
					this.hostRequest.setTransactionApproved(false);
					this.hostRequest.setTerminalDeclined(true);
					this.getOutputStream().write(PedCommand.showText("Transaction Declined..".getBytes()).toBytes());
					this.logRequest();
					this.getResponseWithDefaultTimeout();
					break;
				} else if (rootTlv.getTag().getName().equals(TlvTag.PIN_STATUS.getName())) {
					// A PIN result of hex "02" marks the PIN as verified. There is no break, so
					// the loop goes on to read the next response.
					Tlv pinStatus = ResponseManager.firstMatch(tlvList, TlvTag.PIN_RESULT);
					if (pinStatus != null) {
						if (ISOUtil.hexString(pinStatus.getValue()).equals("02")) {
							this.hostRequest.setPinVerifiedFlag(true);
						}
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.chip_transaction.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.chip_transaction.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.chip_transaction.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.chip_transaction.getMessage()));
			e.printStackTrace();
		} catch (TLVParseException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.chip_transaction.getMessage()));
			e.printStackTrace();
		} catch (Exception e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.chip_transaction.getMessage()));
			e.printStackTrace();
		}
		// Reached on every path, success included.
		return false;
	}

	/**
	 * Sends a card status request with the given impact byte and returns the raw CARD_STATUS
	 * value; startTransaction checks only its first byte. A status other than 90 00, or any
	 * failure, sets card_status and returns null.
	 */
	private byte[] C_getCardStatus(byte impact) {
		PEDResponse response;
		try {
			// The request carries the CARD_STATUS tag name as bytes, together with the impact
			// byte.
			this.getOutputStream()
					.write(PedCommand.cardStatus(TlvTag.CARD_STATUS.getName().getBytes(), impact).toBytes());
			this.logRequest();
			response = this.getResponseWithDefaultTimeout();
			if (this.validateSw1Sw2(response.getSw1(), response.getSw2())) {
				List<Tlv> tlvList = Tlv.parse(response.getData(), true);
				Tlv cardStatusTlv = ResponseManager.firstMatch(tlvList, TlvTag.CARD_STATUS);
				return cardStatusTlv.getValue();
			}
			this.setMessage(new ErrorMessage(ErrorsEnum.card_status.getMessage()));
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.card_status.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.card_status.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.card_status.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.card_status.getMessage()));
			e.printStackTrace();
		} catch (NoTlvsFoundException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.card_status.getMessage()));
			e.printStackTrace();
		} catch (TLVParseException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.card_status.getMessage()));
			e.printStackTrace();
		} catch (Exception e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.card_status.getMessage()));
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Shows the prompt, starts waiting for a card, then reads events until one ends the wait. It
	 * returns 0x01 for a chip with major status 3 or more, and 0x03 for a chip with major status 1
	 * or 2. It returns 0x02 for a swipe, whose data is kept in swipeCardResponse. It returns 0x00
	 * for a match on the requested status pair, a 0x1B cancel, or any failure.
	 */
	private int C_waitForCardStatus(byte cardStatusMajor, byte cardStatusMinor, byte impact, String message) {
		List<Tlv> response;
		try {
			int waitForCardStatusByteCode=0x02;
			int chipStatusByteCode=0x00;
			PEDResponse doubleRes;			
			this.getOutputStream().write(PedCommand.showText(message.getBytes()).toBytes());
			this.logRequest();
			// Replies are read and dropped until a solicited 90 00 arrives, so unsolicited events
			// that come in before the display reply are not taken for it.
			do {
				doubleRes = this.getResponseWithDefaultTimeout();
			} while (!doubleRes.isSolicited() || !this.validateSw1Sw2(doubleRes.getSw1(), doubleRes.getSw2()));
			// Wait-for-card and card status are written back to back with no read in between; the
			// loop below sorts their replies and later card events by content.
			this.getOutputStream().write(PedCommand.waitForCard((byte) 1).toBytes());
			this.logRequest();
			this.getOutputStream()
					.write(PedCommand.cardStatus(TlvTag.CARD_STATUS.getName().getBytes(), impact).toBytes());
			this.logRequest();
			while (true) {
				PEDResponse temp = this.getResponseWithDefaultTimeout();
				// Responses with no data beyond the status words are skipped.
				if (temp.getData() != null && temp.getData().length > 0) {
					response = Tlv.parse(temp.getData(), true);
					if (null != ResponseManager.firstMatch(response, TlvTag.CARD_STATUS)) {
						// The status bytes are signed, so values from 0x80 up read as negative and
						// fail every greater-than-zero test below.
						byte majorStatus = ResponseManager.firstMatch(response, TlvTag.CARD_STATUS).getValue()[0];
						byte minorStatus = ResponseManager.firstMatch(response, TlvTag.CARD_STATUS).getValue()[1];
						if ((majorStatus > 0 || minorStatus > 0) && !this.fallback) {
							if (majorStatus > 0) {
								// Major 2 with minor 0 returns 0x03, and major 3 with minor 0
								// returns 0x01; major 3 with minor 1 breaks out as a swipe
								// instead.
								chipStatusByteCode = majorStatus < 3 ? 0x03 : 0x01;
							}
							if (minorStatus > 0) {
								// A swipe reading wins over a chip reading in the same event and
								// leaves through the swipe return below.
								break;
							}
							return chipStatusByteCode;

						} else if (minorStatus > 0 && this.fallback) {
							break;
						}

						if ((majorStatus == cardStatusMajor) && (minorStatus == cardStatusMinor)) {
							return 0x00;
						}
					}

					// Any cancel reason sets the user-cancelled message, but only 0x1B ends the
					// wait; other reasons keep the loop reading with that message already set.
					if (null != ResponseManager.firstMatch(response, TlvTag.CANCEL_REASON)) {
						this.setMessage(new ErrorMessage(ErrorsEnum.chip_transaction_user_cancelled.getMessage()));
						byte cancelReason = ResponseManager.firstMatch(response, TlvTag.CANCEL_REASON).getValue()[0];
						switch (cancelReason) {
						case 0x1B:
							this.getOutputStream().write(PedCommand.showText("Transaction Cancelled".getBytes()).toBytes());
							Thread.sleep(2000);
							this.logRequest();
							this.getResponseWithDefaultTimeout();
							// Returns 0x00, which startTransaction treats as no card to process.
							return 0x00;
						default:
							break;
						}
					}
				}
			}
			// response holds the list that caused the break, so the swipe data it carries is what
			// later steps read.
			this.swipeCardResponse.addAll(response);
			return waitForCardStatusByteCode;
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.wait_for_card_status.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.wait_for_card_status.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.wait_for_card_status.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.wait_for_card_status.getMessage()));
			e.printStackTrace();
		} catch (NoTlvsFoundException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.wait_for_card_status.getMessage()));
			e.printStackTrace();
		} catch (TLVParseException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.wait_for_card_status.getMessage()));
			e.printStackTrace();
		} catch (Exception e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.wait_for_card_status.getMessage()));
			e.printStackTrace();
		}
		// Failures also return 0x00, so the caller can tell them apart from a cancel only through
		// message.
		return 0x00;
	}

	/**
	 * Appends the full encoding of the first matching tag to the stream. An absent tag adds
	 * nothing, so the output holds only the tags present, in the order of the calls.
	 */
	private void createTagListToByteArray(List<Tlv> list, ByteArrayOutputStream bstream, TagSpec tag)
			throws NoTlvsFoundException, IOException {
		Tlv sourceTlv = ResponseManager.firstMatch(list, tag);
		if (sourceTlv != null) {
			bstream.write(sourceTlv.toBytes());
		}
	}

	/**
	 * Casts the list's first element to TlvContainer and returns its find result for the tag; an
	 * empty list gives null. A null list, a first element that is not a container, or an error
	 * inside find is printed and turned into NoTlvsFoundException.
	 */
	public static Tlv firstMatch(List<Tlv> list, TagSpec tag) throws NoTlvsFoundException {
		Tlv returnTlv = null;
		try {
			// Only the first entry of the list is searched.
			Iterator<Tlv> iterator = list.iterator();
			if (iterator.hasNext()) {
				returnTlv = ((TlvContainer) iterator.next()).find(tag);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new NoTlvsFoundException();
		}
		return returnTlv;
	}

	/**
	 * Builds a run of zeros: 3 gives "000", and zero or a negative count gives "". putFile uses it
	 * to left-pad hex numbers to six digits.
	 */
	private String formZeroString(int places) {
		String zeroString = "";
		for (int i = 0; i < places; i++) {
			zeroString += "0";
		}
		return zeroString;
	}

	/**
	 * Builds the host request from one chip response. It parses the response, joins selected tags
	 * into the ICC data in a fixed order, then sets track 2, KSN, cardholder name and the optional
	 * PIN fields. Parse, stream or lookup errors set generate_host_request_for_chip; any other
	 * exception ends the method quietly and keeps whatever was already set.
	 */
	private void generateHostRequestForChipTransaction(byte[] data, boolean transactionApproved) {
		try {
			ByteArrayOutputStream bstream = new ByteArrayOutputStream();
			List<Tlv> Tlvlist = Tlv.parse(data, true);
			try {
				// The masked track is optional; a failed lookup is ignored.
				this.hostRequest.setMaskedTrack(ResponseManager.firstMatch(Tlvlist, TlvTag.MASKED_TRACK).getText());
			} catch (Exception e1) {
			}
			// The order of the calls below is the byte order of the ICC data, so reordering them
			// changes what the host receives.
			this.createTagListToByteArray(Tlvlist, bstream, TlvTag.PAN);
			this.createTagListToByteArray(Tlvlist, bstream, TlvTag.TVR);
			this.createTagListToByteArray(Tlvlist, bstream, TlvTag.DATE);
			this.createTagListToByteArray(Tlvlist, bstream, TlvTag.TRANSACTION_TYPE);
			this.createTagListToByteArray(Tlvlist, bstream, TlvTag.OPTIONAL_DATA);
			this.createTagListToByteArray(Tlvlist, bstream, TlvTag.ISSUER_SCRIPT);

			// Tags in these try blocks are optional; a failed lookup is ignored and the remaining
			// tags are still added.
			try {
				this.createTagListToByteArray(Tlvlist, bstream, TlvTag.CARD_SEQUENCE);
			} catch (Exception e1) {
			}
			try {
				this.createTagListToByteArray(Tlvlist, bstream, TlvTag.ISSUER_APP_DATA);
			} catch (Exception e1) {
			}

			this.createTagListToByteArray(Tlvlist, bstream, TlvTag.AMOUNT);

			try {
				this.createTagListToByteArray(Tlvlist, bstream, TlvTag.TERMINAL_CAPABILITIES);
			} catch (Exception e1) {
			}
			try {
				this.createTagListToByteArray(Tlvlist, bstream, TlvTag.APP_VERSION);
			} catch (Exception e1) {
			}

			this.createTagListToByteArray(Tlvlist, bstream, TlvTag.CASHBACK_AMOUNT);
			this.createTagListToByteArray(Tlvlist, bstream, TlvTag.TERMINAL_ID);
			this.createTagListToByteArray(Tlvlist, bstream, TlvTag.TC);
			this.createTagListToByteArray(Tlvlist, bstream, TlvTag.ICC_DATA_TA);
			this.createTagListToByteArray(Tlvlist, bstream, TlvTag.ICC_DATA_BA);
			this.createTagListToByteArray(Tlvlist, bstream, TlvTag.ICC_DATA_CA);

			try {
				this.createTagListToByteArray(Tlvlist, bstream, TlvTag.ISSUER_APP_DATA_2);
			} catch (Exception e1) {
			}

			// ICC data is stored before the track fields are read, so a missing track 2, KSN or
			// name still leaves the ICC data in hostRequest.
			this.hostRequest.setIccData(bstream.toByteArray());
			bstream.close();
			// A failed lookup here skips every field set after it.
			this.hostRequest.setTrack2(ResponseManager.firstMatch(Tlvlist, TlvTag.TRACK2).getText());
			this.hostRequest.setKsn(ResponseManager.firstMatch(Tlvlist, TlvTag.KSN).getText());
			this.hostRequest.setCardHolderName(ResponseManager.firstMatch(Tlvlist, TlvTag.CARDHOLDER_NAME).getText());
			try {
				// PIN data and PIN KSN share one try, so the PIN KSN is set only when the PIN data
				// lookup succeeds.
				this.hostRequest.setPinData(ResponseManager.firstMatch(Tlvlist, TlvTag.PIN_DATA).getText());
				this.hostRequest.setPinKsn(ResponseManager.firstMatch(Tlvlist, TlvTag.PIN_KSN).getText());
			} catch (Exception e1) {
			}
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.generate_host_request_for_chip.getMessage()));
			e.printStackTrace();
		} catch (TLVParseException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.generate_host_request_for_chip.getMessage()));
			e.printStackTrace();
		} catch (NoTlvsFoundException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.generate_host_request_for_chip.getMessage()));
			e.printStackTrace();
		} catch (Exception e) {
			// Other failures leave the host request as filled so far.
		}
	}

	/**
	 * Two integer divisions: 10485760 bytes with block size 2 gives 5120. A block size of zero
	 * throws ArithmeticException.
	 */
	public static long getKBs(long bytes, long blocksize) {
		return bytes / blocksize / 1024;
	}

	/**
	 * Returns the digest of the whole array, or null when the algorithm is unavailable. putFile
	 * compares it with the checksum the device reports after the last chunk.
	 */
	private byte[] getMD5Sum(byte[] data) {
		byte[] md5SumArray = null;
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("");
			md.update(data);
			md5SumArray = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5SumArray;
	}

	/**
	 * Reads one frame into a fresh 1024-byte buffer: three header bytes, where byte 2 is the
	 * payload length, then that many payload bytes plus one trailing byte. A length of 0x05 reads
	 * six more bytes into indexes 3 to 8; the largest length, 0xFF, reaches index 258, inside the
	 * buffer.
	 */
	private byte[] getPacket() throws IOException, TimeoutException {
		byte[] messageBuffer = this.getByteArray();
		int readResult;
		messageBuffer[0] = this.read();
		messageBuffer[1] = this.read();
		messageBuffer[2] = this.read();
		// The 0xFF mask reads the length as unsigned, so 0x80 means 128 rather than -128.
		for (readResult = 0; readResult < (0xFF & messageBuffer[2]) + 1; readResult++) {
			messageBuffer[readResult + 3] = this.read();
		}
		return messageBuffer;
	}

	/**
	 * Returns the next byte, or throws EOFException at end of stream, so a frame cut short ends in
	 * an exception instead of a short buffer.
	 */
	private byte read() throws IOException {
		int ipResponse = -1;
		while (ipResponse < 0) {
			ipResponse = this.getInputStream().read();
			if (ipResponse < 0) {
				throw new EOFException();
			}
		}
		return (byte) (ipResponse & 0xFF);
	}

	/**
	 * Integer percentage that truncates: 37 of 200 gives 18. A total of zero throws
	 * ArithmeticException.
	 */
	public static long getPercent(long completed, long total) {
		return completed * 100 / total;
	}

	/**
	 * Rebuilds one response from one or more frames, appending each frame's payload without its
	 * trailing byte. The last two bytes of the joined payload are the status words and the rest is
	 * the data. For one frame with payload E1 00 90 00, the data is E1 00, SW1 is 0x90, SW2 is
	 * 0x00 and the length is 2.
	 */
	private PEDResponse getResponseWithDefaultTimeout() throws IOException, ArrayIndexOutOfBoundsException,
			IllegalArgumentException, NullPointerException, TimeoutException {
		byte[] responseData = null;
		responseData = this.getByteArray();
		ByteArrayOutputStream packetData = null;
		packetData = new ByteArrayOutputStream();
		byte[] readPacket = null;
		PEDResponse pedResponse = new PEDResponse();
		do {
			readPacket = this.getPacket();
			packetData.write(Arrays.copyOfRange(readPacket, 3, (0xFF & readPacket[2]) + 3));
		} while ((readPacket[1] & 0x1) != 0x0);
		// Only the last frame's flag byte is checked; bit 0x40 there marks the response as
		// unsolicited.
		pedResponse.setSolicited(true);
		if ((readPacket[1] & 0x40) == 0x40) {
			pedResponse.setSolicited(false);
		}
		responseData = packetData.toByteArray();
		// A joined payload shorter than two bytes makes this indexing throw
		// ArrayIndexOutOfBoundsException, which callers catch.
		pedResponse.setSw1(responseData[responseData.length - 2]);
		pedResponse.setSw2(responseData[responseData.length - 1]);
		pedResponse.setData(Arrays.copyOfRange(responseData, 0, responseData.length - 2));
		pedResponse.setLength(responseData.length - 2);
		this.logResponse(pedResponse.getData(), pedResponse.getLength());
		return pedResponse;
	}

	/**
	 * Appends all entries currently held in PedCommand's static requestLog.
	 */
	private void logRequest() {
		this.logs.addAll(PedCommand.requestLog);
	}

	/**
	 * Logs only the data part as hex, without the status words.
	 */
	private void logResponse(byte[] data, int length) {
		this.logs.add(new LogEntry(LogsEnum.log_response, ISOUtil.hexString(data, 0, length)));
	}

	/**
	 * Decodes the bytes with the platform charset, requires the whole string to match
	 * TRACK2_REGEX, and returns group 7. No match, or any exception, gives null.
	 */
	private String parseServiceCode(byte[] magStripeData) {
		String magSwipeData = new String(magStripeData);
		try {			
			final Pattern pattern = Pattern.compile(ResponseManager.TRACK2_REGEX);
			final Matcher matcher = pattern.matcher(magSwipeData);			
			if(matcher.matches()) {				
				return matcher.group (7);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Shows text on the device, reads its reply, then waits two seconds so the text stays up
	 * before the next command. Failures set show_text.
	 */
	public void showText(String message) {
		try {
			this.getOutputStream().write(PedCommand.showText(message.getBytes()).toBytes());
			this.logRequest();
			this.getResponseWithDefaultTimeout();
			Thread.sleep(2000);
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.show_text.getMessage()));
			e.printStackTrace();
		} catch (TimeoutException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.show_text.getMessage()));
			e.printStackTrace();
		} catch (InterruptedException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.show_text.getMessage()));
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.show_text.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.show_text.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.show_text.getMessage()));
			e.printStackTrace();
		}
	}

	/**
	 * Accepts the amount only on a full match of the pattern, and otherwise sets validate_amount.
	 * A null amount throws NullPointerException to the caller.
	 */
	private boolean validateAmount(String amount) {
		if (amount.matches("")) {
			return true;
		}
		this.setMessage(new ErrorMessage(ErrorsEnum.validate_amount.getMessage()));
		return false;
	}

	/**
	 * The 0xFF mask compares the bytes as unsigned: status byte 0x90 is -112 as a Java byte and
	 * would never equal 0x90 without it.
	 */
	private boolean validateSw1Sw2(byte sw1, byte sw2) {
		return (((0xFF & sw1) == 0x90) && ((0xFF & sw2) == 0));
	}

	/**
	 * Expected values are unsigned ints, such as 0x9F and 0x41 for the user-cancel status.
	 */
	private boolean validateSw1Sw2(byte sw1, byte sw2, int setSw1, int setSw2) {
		return (((0xFF & sw1) == setSw1) && ((0xFF & sw2) == setSw2));
	}

	/**
	 * Full match against the tip pattern; a null tip throws NullPointerException, which
	 * tipTransaction catches.
	 */
	private boolean validateTip(String tipAmount) {
		return tipAmount.matches("");
	}

	/**
	 * Continues a chip transaction, sending the given details or, when they are null or empty, a
	 * plain continue command. It reads until a 90 00 reply has a CHIP_APPROVED, DECLINED or
	 * APPROVED root, or another status word arrives; other 90 00 roots make it read again. Any
	 * status other than 90 00 is reported as a user cancel.
	 */
	public void C_ChipTransaction_Continue(byte[] details) {
		PEDResponse continueTransactionSecondResponse;
		try {
			if (details != null && details.length > 0) {
				this.getOutputStream().write(PedCommand.continueChip(details).toBytes());
			} else {
				this.getOutputStream().write(PedCommand.continueTransaction().toBytes());
			}
			this.logRequest();
			while (true) {
				continueTransactionSecondResponse = this.getResponseWithDefaultTimeout();
				if (this.validateSw1Sw2(continueTransactionSecondResponse.getSw1(),
						continueTransactionSecondResponse.getSw2())) {
					List<Tlv> tlvList = Tlv.parse(continueTransactionSecondResponse.getData(), true);
					Tlv rootTlv = tlvList.get(0);
					// Each EMV field is read in its own try, so one missing tag does not stop the
					// others or the approval.
					if (rootTlv.getTag().getName().equals(TlvTag.CHIP_APPROVED.getName())) {
						try {
							this.hostRequest.setTVR(Tlv.find(rootTlv.getChildren(), TlvTag.TVR).getText());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							this.hostRequest.setTSI(Tlv.find(rootTlv.getChildren(), TlvTag.TSI).getText());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							this.hostRequest.setAID(Tlv.find(rootTlv.getChildren(), TlvTag.AID).getText());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							this.hostRequest.setAIDName(Tlv.find(rootTlv.getChildren(), TlvTag.AID_NAME).getText());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							this.hostRequest.setTC(Tlv.find(rootTlv.getChildren(), TlvTag.TC).getText());
						} catch (Exception e) {
							e.printStackTrace();
						}

						this.hostRequest.setTransactionApproved(true);
						// The approval flag is set before the host request is built, and the
						// approval log entry is added after it.
						this.generateHostRequestForChipTransaction(continueTransactionSecondResponse.getData(), false);
						this.logs.add(new LogEntry(LogsEnum.chip_transaction_approved, null));
						break;
					} else if (rootTlv.getTag().getName().equals(TlvTag.DECLINED.getName())) {
						this.hostRequest.setTransactionApproved(false);
						this.generateHostRequestForChipTransaction(continueTransactionSecondResponse.getData(), false);
						this.logs.add(new LogEntry(LogsEnum.chip_transaction_declined, null));
						break;
					}

					else if (rootTlv.getTag().getName().equals(TlvTag.APPROVED.getName())) {
						// This branch shows the processing text and builds the host request, but
						// leaves hostRequest's approval flag as it was.
						this.getOutputStream().write(PedCommand.showText("Request Processing..".getBytes()).toBytes());
						this.logRequest();
						this.getResponseWithDefaultTimeout();
						this.generateHostRequestForChipTransaction(continueTransactionSecondResponse.getData(), true);
						break;
					}

				} else {
					this.setMessage(new ErrorMessage(ErrorsEnum.chip_transaction_user_cancelled.getMessage()));
					break;
				}
			}
		} catch (TLVParseException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.chip_card_continue_transaction.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.chip_card_continue_transaction.getMessage()));
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.chip_card_continue_transaction.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.chip_card_continue_transaction.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.chip_card_continue_transaction.getMessage()));
			e.printStackTrace();
		} catch (TimeoutException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.chip_card_continue_transaction.getMessage()));
			e.printStackTrace();
		}

	}

	/**
	 * Completes a swipe using the data kept by C_waitForCardStatus. With sendEncryptedTrack it
	 * sends a swipe command and waits for a solicited reply before filling hostRequest; otherwise
	 * it copies track 2 and KSN straight into hostRequest. A failed track 2, KSN or swipe track
	 * lookup ends the method through the handlers, which set swipe_transaction.
	 */
	public void C_SwipeTransaction(boolean sendEncryptedTrack, String aidName) throws IOException {
		try {
			if (this.swipeCardResponse != null) {
				String track2 = ResponseManager.firstMatch(this.swipeCardResponse, TlvTag.TRACK2).getText();
				String ksn = ResponseManager.firstMatch(this.swipeCardResponse, TlvTag.KSN).getText();
				String swipeTrack = ResponseManager.firstMatch(this.swipeCardResponse, TlvTag.SWIPE_TRACK).getText();
				if (sendEncryptedTrack) {
					List<Tlv> detailList = new ArrayList<Tlv>();
					detailList.add(Tlv.create(TlvTag.AMOUNT, ISOUtil.hex2byte(this.amount)));
					detailList.add(
							Tlv.create(TlvTag.AID_NAME, aidName != null ? aidName.getBytes() : "".getBytes()));
					detailList.add(Tlv.create(TlvTag.SWIPE_TRACK, swipeTrack));
					detailList.add(Tlv.create(TlvTag.OPTIONAL_DATA, new byte[] {}));
					detailList.add(Tlv.create(TlvTag.PROCESS_MODE, 2));
					
					Tlv requestTlv = Tlv.create( TlvTag.REQUEST_ENVELOPE, detailList);					
					byte[] requestBytes = requestTlv.toBytes();
					this.getOutputStream().write(PedCommand.swipeCommand(requestBytes).toBytes());
					this.logRequest();
					while (true) {

						PEDResponse secondResponse = this.getResponseWithDefaultTimeout();
						if (this.validateSw1Sw2(secondResponse.getSw1(), secondResponse.getSw2())) {
							// A 90 00 reply with exactly one data byte is a result code: 8 means
							// the swipe was cancelled, and any other value is a general swipe
							// error.
							if (secondResponse.getData().length == 1) {
								byte purchaseStatus = secondResponse.getData()[0];
								if (purchaseStatus == 8) {
									this.setMessage(new ErrorMessage(ErrorsEnum.swipe_transaction_cancelled.getMessage()));
								} else {
									this.setMessage(new ErrorMessage(ErrorsEnum.swipe_transaction_error.getMessage()));
								}
								break;
							}
							List<Tlv> swipeSecondResponseTlvlist = Tlv.parse(secondResponse.getData(), true);
							Tlv rootTlv = swipeSecondResponseTlvlist.get(0);
							// Unsolicited 90 00 replies fall through and the loop reads again;
							// only a solicited reply settles the outcome.
							if (secondResponse.isSolicited()) {
								if (rootTlv.getTag().getName().equals(TlvTag.ROOT_GROUP.getName())){
									if (this.tipFlag) {
										this.tipTransaction();
									}
									this.getOutputStream().write(PedCommand.showText("Request Processing..".getBytes()).toBytes());
									this.logRequest();
									this.getResponseWithDefaultTimeout();
									// Track 2 and KSN come from the earlier swipe, while PIN data
									// and PIN KSN come from this reply. A missing PIN tag ends in
									// swipe_transaction through the handlers.
									this.hostRequest.setTrack2(track2);
									this.hostRequest.setKsn(ksn);									
									this.hostRequest.setPinData(
											ResponseManager.firstMatch(swipeSecondResponseTlvlist, TlvTag.PIN_DATA).getText());
									this.hostRequest.setPinKsn(
											ResponseManager.firstMatch(swipeSecondResponseTlvlist, TlvTag.PIN_KSN).getText());
									break;
								}
								this.setMessage(new ErrorMessage(ErrorsEnum.swipe_transaction.getMessage()));
								break;
							}
						}else {
							this.setMessage(new ErrorMessage(ErrorsEnum.swipe_transaction.getMessage()));
							break;
						}
					}
				} else {
					// On this path, the only device commands sent are the optional tip request and
					// the processing text.
					this.hostRequest.setTrack2(track2);
					this.hostRequest.setKsn(ksn);
					if (this.tipFlag) {
						this.tipTransaction();
					}
					this.getOutputStream().write(PedCommand.showText("Request Processing..".getBytes()).toBytes());
					this.logRequest();
					this.getResponseWithDefaultTimeout();
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.swipe_transaction.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.swipe_transaction.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.swipe_transaction.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.swipe_transaction.getMessage()));
			e.printStackTrace();
		} catch (Exception e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.swipe_transaction.getMessage()));
			e.printStackTrace();
		}

	}

	/**
	 * Returns true only when the first byte of BATTERY_PERCENT is above 3: 4 passes and 3 fails.
	 * The byte is signed, so values from 0x80 up read as negative and fail. A low level shows an
	 * abort text, reads its reply and sets battery_status_low_batttery.
	 */
	public boolean C_batteryStatus() {
		PEDResponse response;
		try {
			this.getOutputStream().write(PedCommand.batteryStatus().toBytes());
			this.logRequest();
			response = this.getResponseWithDefaultTimeout();
			if (this.validateSw1Sw2(response.getSw1(), response.getSw2())) {
				List<Tlv> tlvList = Tlv.parse(response.getData(), true);
				Tlv batteryStatusTlv = ResponseManager.firstMatch(tlvList, TlvTag.BATTERY_PERCENT);
				int batteryPer = Integer.valueOf(batteryStatusTlv.getValue()[0]);
				this.logs.add(new LogEntry(LogsEnum.battery_status_battery_percentage, String.valueOf(batteryPer)));
				if (batteryPer > 3) {
					return true;
				} else {
					this.getOutputStream().write(PedCommand.showText("Transaction Aborted.Battery too low.".getBytes()).toBytes());
					this.getResponseWithDefaultTimeout();
					this.setMessage(new ErrorMessage(ErrorsEnum.battery_status_low_batttery.getMessage()));
				}
			} else {
				this.setMessage(new ErrorMessage(ErrorsEnum.battery_status.getMessage()));
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.battery_status.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.battery_status.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.battery_status.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.battery_status.getMessage()));
			e.printStackTrace();
		} catch (TLVParseException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.battery_status.getMessage()));
			e.printStackTrace();
		} catch (NoTlvsFoundException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.battery_status.getMessage()));
			e.printStackTrace();
		} catch (Exception e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.battery_status.getMessage()));
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Maps the first byte of P2PE_STATUS to a level by testing bits in priority order: 0 gives 0,
	 * bit 0x04 gives 4, else bit 0x02 gives 2, else bit 0x01 gives 1. For example, 0x07 gives 4
	 * and 0x03 gives 2. A byte with none of these bits, such as 0x08, falls out of the chain, so
	 * p2pe_status is set and 0 is returned.
	 */
	public int C_getp2peStatus() {
		PEDResponse response;
		try {
			this.getOutputStream().write(PedCommand.p2peStatus().toBytes());
			this.logRequest();
			response = this.getResponseWithDefaultTimeout();
			if (this.validateSw1Sw2(response.getSw1(), response.getSw2())) {
				List<Tlv> tlvList = Tlv.parse(response.getData(), true);
				Tlv p2peStatusTlv = ResponseManager.firstMatch(tlvList, TlvTag.P2PE_STATUS);
				if ((0xFF & p2peStatusTlv.getValue()[0]) == 0) {
					this.logs.add(new LogEntry(LogsEnum.p2pe_status_uninitialize, null));
					return 0;
				} else if ((0x4 & p2peStatusTlv.getValue()[0]) == 0x4) {
					this.logs.add(new LogEntry(LogsEnum.p2pe_status_sred_ready, null));
					return 4;
				} else if ((0x2 & p2peStatusTlv.getValue()[0]) == 0x2) {
					this.logs.add(new LogEntry(LogsEnum.p2pe_status_pin_ready, null));
					return 2;
				} else if ((0x1 & p2peStatusTlv.getValue()[0]) == 0x1) {
					this.logs.add(new LogEntry(LogsEnum.p2pe_status_initialised, null));
					return 1;
				}
			} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0x81)) {
				this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_status_root_certificate_error.getMessage()));
			} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0x82)) {
				this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_status_product_certificate_error.getMessage()));
			} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0x83)) {
				this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_status_terminal_certificate_error.getMessage()));
			} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0x84)) {
				this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_status_key_signing_key_error.getMessage()));
			} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0x85)) {
				this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_status_internal_error.getMessage()));
			}
			this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_status.getMessage()));
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_status.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_status.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_status.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_status.getMessage()));
			e.printStackTrace();
		} catch (NoTlvsFoundException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_status.getMessage()));
			e.printStackTrace();
		} catch (TLVParseException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_status.getMessage()));
			e.printStackTrace();
		} catch (Exception e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_status.getMessage()));
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Sends the initialize command and returns true as soon as any full reply is read; its status
	 * words are not checked. Failures set p2pe_initialize_reading_response_exception without
	 * printing.
	 */
	public boolean C_p2peInitialize() {
		try {
			this.getOutputStream().write(PedCommand.p2peInitialize().toBytes());
			this.logRequest();
			this.getResponseWithDefaultTimeout();
			return true;
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_initialize_reading_response_exception.getMessage()));
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_initialize_reading_response_exception.getMessage()));
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_initialize_reading_response_exception.getMessage()));
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_initialize_reading_response_exception.getMessage()));
		} catch (TimeoutException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_initialize_reading_response_exception.getMessage()));
		} catch (Exception e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_initialize_reading_response_exception.getMessage()));
		}
		return false;
	}

	/**
	 * Returns false with a specific message for status words 9F E0 through 9F E6, and true for 90
	 * 00 or any other status word. Exceptions set p2peInject.
	 */
	public boolean C_p2peInject() {
		PEDResponse response;
		try {
			this.getOutputStream().write(PedCommand.p2peInject().toBytes());
			this.logRequest();
			response = this.getResponseWithDefaultTimeout();
			if (!this.validateSw1Sw2(response.getSw1(), response.getSw2())) {
				if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0xE0)) {
					this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_inject_HSM_files_missing.getMessage()));
					return false;
				} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0xE1)) {
					this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_inject_failed_to_validate_HSM_crt.getMessage()));
					return false;
				} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0xE2)) {
					this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_inject_failed_to_load_RSA_key.getMessage()));
					return false;
				} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0xE3)) {
					this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_inject_failed_to_validate_transport_key.getMessage()));
					return false;
				} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0xE4)) {
					this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_inject_failed_to_install_DUKPT_key.getMessage()));
					return false;
				} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0xE5)) {
					this.setMessage(new ErrorMessage(
							ErrorsEnum.p2pe_inject_failed_to_install_DUKPT_initial_key_serial_number.getMessage()));
					return false;
				} else if (this.validateSw1Sw2(response.getSw1(), response.getSw2(), 0x9F, 0xE6)) {
					this.setMessage(new ErrorMessage(ErrorsEnum.p2pe_inject_internal_error.getMessage()));
					return false;
				}
			}
			return true;
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.p2peInject.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.p2peInject.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.p2peInject.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.p2peInject.getMessage()));
			e.printStackTrace();
		} catch (TimeoutException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.p2peInject.getMessage()));
			e.printStackTrace();
		} catch (Exception e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.p2peInject.getMessage()));
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Sends nothing and reads the next response from the stream, blocking until the device writes
	 * one. A 90 00 reply is parsed as a single TLV whose text is logged.
	 */
	public boolean C_readPowerON() {
		PEDResponse powerOnResponse;
		try {
			powerOnResponse = this.getResponseWithDefaultTimeout();
			if (this.validateSw1Sw2(powerOnResponse.getSw1(), powerOnResponse.getSw2())) {
				Tlv tlv = Tlv.parseOne(powerOnResponse.getData());
				this.logs.add(new LogEntry(LogsEnum.read_power_on_tag, " value is : " + tlv.getText()));
				return true;
			}
			this.setMessage(new ErrorMessage(ErrorsEnum.read_power_on.getMessage()));
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.read_power_on.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.read_power_on.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.read_power_on.getMessage()));
			e.printStackTrace();
		} catch (TimeoutException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.read_power_on.getMessage()));
			e.printStackTrace();
		} catch (TLVParseException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.read_power_on.getMessage()));
			e.printStackTrace();
		} catch (Exception e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.read_power_on.getMessage()));
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Sends reset and stores the TERMINAL_ID value as text. It then reads names and versions from
	 * the GROUP_INFO entries under ROOT_GROUP: entry 0 of NAME_KEY and VALUE_KEY gives the MPI
	 * name and version, and entry 1 gives the OS name and version. Returns true once all four are
	 * set and logged.
	 */
	public boolean C_resetDevice() {
		PEDResponse resetResponse;
		try {
			this.getOutputStream().write(PedCommand.resetCommand().toBytes());
			this.logRequest();
			resetResponse = this.getResponseWithDefaultTimeout();
			if (this.validateSw1Sw2(resetResponse.getSw1(), resetResponse.getSw2())) {
				List<Tlv> tlvList = Tlv.parse(resetResponse.getData(), true);
				Tlv terminalIDTlv = ResponseManager.firstMatch(tlvList, TlvTag.TERMINAL_ID);
				String terminalId = new String(terminalIDTlv.getValue());
				this.terminalInfo.setTerminalId(terminalId);

				// findTlvs walks ROOT_GROUP, then GROUP_INFO, and returns each matching GROUP_INFO
				// node.
				List<Tlv> rootGrouplist = this.findTlvs(tlvList,
						new TagSpec[] { TlvTag.ROOT_GROUP, TlvTag.GROUP_INFO });
				if (!rootGrouplist.isEmpty()) {
					// Fewer than two NAME_KEY or VALUE_KEY entries make get(1) throw, which the
					// final handler reports as reset_device.
					this.terminalInfo.setMpiName(new String(this.findTlvs(rootGrouplist,
							new TagSpec[] { TlvTag.GROUP_INFO, TlvTag.NAME_KEY }).get(0).getValue()));
					this.terminalInfo.setMpiVersion(new String(this.findTlvs(rootGrouplist,
							new TagSpec[] { TlvTag.GROUP_INFO, TlvTag.VALUE_KEY }).get(0).getValue()));
					this.terminalInfo.setOsName(new String(this.findTlvs(rootGrouplist,
							new TagSpec[] { TlvTag.GROUP_INFO, TlvTag.NAME_KEY }).get(1).getValue()));
					this.terminalInfo.setOsVersion(new String(this.findTlvs(rootGrouplist,
							new TagSpec[] { TlvTag.GROUP_INFO, TlvTag.VALUE_KEY }).get(1).getValue()));
					this.logs.add(new LogEntry(LogsEnum.terminal_info, this.terminalInfo.toString()));
					return true;
				} else {
					this.setMessage(new ErrorMessage(ErrorsEnum.reset_device.getMessage()));
					return false;
				}
			} else {
				this.setMessage(new ErrorMessage(ErrorsEnum.reset_device.getMessage()));
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.reset_device.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.reset_device.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.reset_device.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.reset_device.getMessage()));
			e.printStackTrace();
		} catch (NoTlvsFoundException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.reset_device.getMessage()));
			e.printStackTrace();
		} catch (TLVParseException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.reset_device.getMessage()));
			e.printStackTrace();
		} catch (Exception e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.reset_device.getMessage()));
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Sends the reboot command and returns true only for a 90 00 reply.
	 */
	public boolean C_resetDeviceReboot() {
		PEDResponse resetResponse;
		try {
			this.getOutputStream().write(PedCommand.rebootCommand().toBytes());
			this.logRequest();
			resetResponse = this.getResponseWithDefaultTimeout();
			if (this.validateSw1Sw2(resetResponse.getSw1(), resetResponse.getSw2())) {
				return true;
			}
			this.setMessage(new ErrorMessage(ErrorsEnum.reset_device_reboot.getMessage()));
			return false;
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.reset_device_reboot.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.reset_device_reboot.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.reset_device_reboot.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.reset_device_reboot.getMessage()));
			e.printStackTrace();
		} catch (Exception e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.reset_device_reboot.getMessage()));
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Sends abort and reads its reply, then shows the abort text, reads that reply and waits two
	 * seconds. logRequest runs only after the abort write.
	 */
	public void abortTransaction() {
		try {
			this.getOutputStream().write(PedCommand.abort().toBytes());
			this.logRequest();
			this.getResponseWithDefaultTimeout();
			this.getOutputStream().write(PedCommand.showText("Transaction Aborted.".getBytes()).toBytes());
			this.getResponseWithDefaultTimeout();
			Thread.sleep(2000);
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.abort_transaction.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.abort_transaction.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.abort_transaction.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.abort_transaction.getMessage()));
			e.printStackTrace();
		} catch (TimeoutException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.abort_transaction.getMessage()));
			e.printStackTrace();
		} catch (InterruptedException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.abort_transaction.getMessage()));
			e.printStackTrace();
		}
	}

	/**
	 * Continues the chip transaction with a fixed request: an empty TRANSACTION_TYPE and a
	 * TERMINAL_CAPABILITIES string of twelve zeros, wrapped in REQUEST_ENVELOPE and passed to
	 * C_ChipTransaction_Continue as the details.
	 */
	public void cashAtPOSContinueTransaction() {
		List<Tlv> detailList = new ArrayList<Tlv>();
		detailList.add(Tlv.create(TlvTag.TRANSACTION_TYPE, new byte[] {}));
		detailList.add(Tlv.create(TlvTag.TERMINAL_CAPABILITIES, "000000000000"));
		Tlv requestTlv = Tlv.create( TlvTag.REQUEST_ENVELOPE, detailList);
		byte[] requestBytes = requestTlv.toBytes();
		this.C_ChipTransaction_Continue(requestBytes);
	}

	/**
	 * Sends disconnect, reads its reply and waits two seconds. Failures are reported with the
	 * show_text message.
	 */
	public void disconnect() {

		try {
			this.getOutputStream().write(PedCommand.disconnect().toBytes());
			this.logRequest();
			this.getResponseWithDefaultTimeout();
			Thread.sleep(2000);
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.show_text.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.show_text.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.show_text.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.show_text.getMessage()));
			e.printStackTrace();
		} catch (TimeoutException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.show_text.getMessage()));
			e.printStackTrace();
		} catch (InterruptedException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.show_text.getMessage()));
			e.printStackTrace();
		}
	}

	/**
	 * Follows a path of tags through nested containers: entries matching tags[0] are searched with
	 * the remaining tags, and entries matching the last tag are collected. For [ROOT_GROUP,
	 * GROUP_INFO] on ROOT_GROUP{GROUP_INFO a, X, GROUP_INFO b}, the result is [a, b]. An empty tag
	 * array or empty list returns null rather than an empty list, and any error becomes
	 * NoTlvsFoundException.
	 */
	public List<Tlv> findTlvs(List<Tlv> tlvList, TagSpec[] tags) throws NoTlvsFoundException {
		List<Tlv> returnList = new ArrayList<Tlv>();
		try {
			if (tags.length == 0 || tlvList.isEmpty()) {
				return null;
			}
			TagSpec cursor = tags[0];
			TagSpec[] remains = Arrays.copyOfRange(tags, 1, tags.length);
			for (Tlv tlv : tlvList) {
				if (tlv.getTag().getName().equals(cursor.getName())) {
					// A node that matches an inner tag but is not a container is skipped.
					if (remains.length > 0 && tlv instanceof TlvContainer) {
						returnList.addAll(this.findTlvs(((TlvContainer) tlv).getChildren(), remains));
					} else if (remains.length == 0) {
						returnList.add(tlv);
					}
				}

			}
		} catch (Exception e) {
			throw new NoTlvsFoundException();
		}
		return returnList;
	}

	/**
	 * Reads the device configuration. Each child of the ROOT_GROUP reply holds a NAME_KEY and a
	 * VALUE_KEY, whose hex text is decoded into strings and stored as one map entry; a repeated
	 * name keeps the later value. On failure, the entries gathered so far are returned and the
	 * error message is set.
	 */
	public Map<String, String> getConfiguration() {
		Map<String, String> configMap = new HashMap<String, String>();
		try {
			this.getOutputStream().write(PedCommand.getConfig().toBytes());
			this.logRequest();
			PEDResponse response = this.getResponseWithDefaultTimeout();
			if (this.validateSw1Sw2(response.getSw1(), response.getSw2())) {
				List<Tlv> tlvList = Tlv.parse(response.getData(), true);
				if (!tlvList.isEmpty()) {
					Tlv rootTlv = tlvList.get(0);
					if (rootTlv.getTag().getName().equals(TlvTag.ROOT_GROUP.getName())) {
						for (int i = 0; i < rootTlv.getChildren().size(); i++) {
							Tlv configTlv = (Tlv) rootTlv.getChildren().get(i);
							configMap.put(
									new String(ISOUtil.hex2byte(
											Tlv.find(configTlv.getChildren(), TlvTag.NAME_KEY).getText())),
									new String(ISOUtil.hex2byte(
											Tlv.find(configTlv.getChildren(), TlvTag.VALUE_KEY).getText())));
						}
					}
				}
			} else {
				this.setMessage(new ErrorMessage(ErrorsEnum.getConfiguration.getMessage()));
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.getConfiguration.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.getConfiguration.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.getConfiguration.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.getConfiguration.getMessage()));
			e.printStackTrace();
		} catch (TLVParseException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.getConfiguration.getMessage()));
			e.printStackTrace();
		} catch (Exception e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.getConfiguration.getMessage()));
			e.printStackTrace();
		}
		return configMap;
	}

	/**
	 * Reads the device clock into terminalInfo. The DATE and TIME values are rendered as hex
	 * digits and joined before parsing, so DATE bytes 01 02 03 and TIME bytes 04 05 06 give
	 * "010203040506". Any failure sets getDate and keeps the old date time.
	 */
	public void getDate() {
		try {
			this.getOutputStream().write(PedCommand.getDate().toBytes());
			this.logRequest();
			PEDResponse response = this.getResponseWithDefaultTimeout();
			if (this.validateSw1Sw2(response.getSw1(), response.getSw2())) {
				List<Tlv> tlvList = Tlv.parse(response.getData(), true);
				String dateString = ISOUtil.hexString(ResponseManager.firstMatch(tlvList, TlvTag.DATE).getValue());
				String timeString = ISOUtil.hexString(ResponseManager.firstMatch(tlvList, TlvTag.TIME).getValue());
				dateString += timeString;
				Date newDate = ResponseManager.dateTimeFormat.parse(dateString);
				this.terminalInfo.setDateTime(newDate);
			} else {
				this.setMessage(new ErrorMessage(ErrorsEnum.getDate.getMessage()));
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.getDate.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.getDate.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.getDate.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.getDate.getMessage()));
			e.printStackTrace();
		} catch (TLVParseException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.getDate.getMessage()));
			e.printStackTrace();
		} catch (NoTlvsFoundException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.getDate.getMessage()));
			e.printStackTrace();
		} catch (Exception e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.getDate.getMessage()));
			e.printStackTrace();
		}
	}

	/**
	 * Downloads a device file. It opens the file with path and name joined, reads FILE_SIZE under
	 * FILE_INFO as hex, and requests the file in pieces of at most 252 bytes. A size of 1000 (hex
	 * 0003E8) is read at offsets 0, 252, 504 and 756, the last piece being 244 bytes. Returns the
	 * bytes gathered, or null when the open reply is not 90 00, the size is zero or an exception
	 * occurs.
	 */
	public byte[] getFile(String remoteFilePath, String remoteFileName) {
		ByteArrayOutputStream fileWriter = new ByteArrayOutputStream();
		try {
			this.getOutputStream().write(PedCommand
					.fileCommand((byte) 0x00, (byte) 0x00, (remoteFilePath + remoteFileName).getBytes()).toBytes());
			this.logRequest();
			PEDResponse getFileSecondResponse = this.getResponseWithDefaultTimeout();
			if (this.validateSw1Sw2(getFileSecondResponse.getSw1(), getFileSecondResponse.getSw2())) {
				List<Tlv> tlvlist = Tlv.parse(getFileSecondResponse.getData(), true);
				List<Tlv> fileInfo = this.findTlvs(tlvlist, new TagSpec[] { TlvTag.FILE_INFO, TlvTag.FILE_SIZE });

				String fileSizeHexEncodedString = ISOUtil.hexString(fileInfo.get(0).getValue());
				int fileSize = Integer.parseInt(fileSizeHexEncodedString, 16);
				if (fileSize == 0) {
					this.setMessage(new ErrorMessage(ErrorsEnum.get_file_file_size_exception.getMessage()));
				} else {
					long pendingBytes = fileSize;
					long offset = 0;
					long chunkSize = 252;
					while (offset < fileSize) {
						// pendingBytes equals the file size, so this shrinks the last request to
						// the bytes remaining.
						if ((pendingBytes - offset) < chunkSize) {
							chunkSize = pendingBytes - offset;
						}
						this.getOutputStream().write(PedCommand.readFile((int) offset, (int) chunkSize).toBytes());
						PEDResponse readFileResponse = this.getResponseWithDefaultTimeout();
						if (this.validateSw1Sw2(readFileResponse.getSw1(), readFileResponse.getSw2())) {
							fileWriter.write(readFileResponse.getData());
							// The offset advances by the bytes actually returned, not by the size
							// requested.
							offset = offset + readFileResponse.getData().length;
						} else {
							// A failed piece stops the loop, and the bytes read so far are still
							// returned below.
							this.setMessage(new ErrorMessage(ErrorsEnum.getFile.getMessage()));
							break;
						}
					}

					return fileWriter.toByteArray();
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.getFile.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.getFile.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.getFile.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.getFile.getMessage()));
			e.printStackTrace();
		} catch (TimeoutException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.getFile.getMessage()));
			e.printStackTrace();
		} catch (Exception e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.getFile.getMessage()));
			e.printStackTrace();
		} finally {
			// Closing the byte stream runs on every path, after the return value is taken.
			try {
				fileWriter.close();
			} catch (IOException e) {
				this.setMessage(new ErrorMessage(ErrorsEnum.getFile.getMessage()));
				e.printStackTrace();
			}
		}
		return null;
	}

	public HostRequest getHostRequest() {
		return this.hostRequest;
	}

	public InputStream getInputStream() {
		return this.inputStream;
	}

	public List<LogEntry> getLogs() {
		return this.logs;
	}

	public Message getMessage() {
		return this.message;
	}

	public OutputStream getOutputStream() {
		return this.outputStream;
	}

	/**
	 * Sends the log command, reads its reply, then fetches the resulting file with getFile, which
	 * reports its own errors and returns null on failure.
	 */
	public byte[] getSystemLog() {
		byte[] logBytes = null;
		try {
			this.getOutputStream().write(PedCommand.logCommand((byte) 0, (byte) 0).toBytes());
			this.logRequest();
			this.getResponseWithDefaultTimeout();
			logBytes = this.getFile("", ".log");
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.get_system_log.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.get_system_log.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.get_system_log.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.get_system_log.getMessage()));
			e.printStackTrace();
		} catch (TimeoutException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.get_system_log.getMessage()));
			e.printStackTrace();
		}
		return logBytes;
	}

	public TerminalInfo getTerminalInfo() {
		return this.terminalInfo;
	}

	public boolean isCashbackContinueFlag() {
		return this.cashbackContinueFlag;
	}

	public boolean isChipTransactionUnsupportedFallbackAllowed() {
		return this.chipTransactionUnsupportedFallbackAllowed;
	}

	/**
	 * Uploads an image. It opens the remote file for writing, then sends each chunk as a header
	 * command carrying offset and length, followed by the raw bytes, reading one reply per chunk.
	 * The length argument, not the array size, sets how much is sent. Returns true only when the
	 * reply to the final chunk is 90 00 and its MD5_CHECKSUM value equals the local digest.
	 */
	public boolean putFile(byte[] softwareImageData, long softwareImageDataLength, String softwareImageFileName,
			String remoteFilePath, String remoteFileName) {
		ByteArrayInputStream softwareImageDataStream = new ByteArrayInputStream(softwareImageData);
		byte[] fileData = null;
		boolean isMd5Matched = false;
		boolean isFinalChunk = false;
		long startIndex = 0;
		// Chunks start at 25 × 512 = 12800 bytes.
		long globalMaxChunkSize = (25 * 512);
		int byteLen = 2048;
		long chunkSize;
		try {
			this.getOutputStream()
					.write(PedCommand.fileCommand((byte) 0x01, (byte) 0, (remoteFilePath + remoteFileName).getBytes())
							.toBytes());
			this.logRequest();
			this.getResponseWithDefaultTimeout();
			if (softwareImageData != null) {
				byte[] fileChecksum = this.getMD5Sum(softwareImageData);
				// The threshold is 226 × 2048 × 2048 = 947,912,704 bytes, which fits in int;
				// longer images use 25600-byte chunks.
				if (softwareImageDataLength > 226 * byteLen * byteLen) {
					globalMaxChunkSize *= 2;
				}
				while (startIndex < softwareImageDataLength) {
					// Once the remainder is smaller than the chunk size, the chunk size shrinks to
					// it: a length of 30000 gives chunks of 12800, 12800 and 4400 at offsets 0,
					// 12800 and 25600.
					chunkSize = softwareImageDataLength - startIndex;
					if (chunkSize < globalMaxChunkSize) {
						globalMaxChunkSize = chunkSize;
					}
					List<Tlv> requestDataList = new ArrayList<Tlv>();
					String fileOffset = Long.toHexString(startIndex);
					// Offset and length are sent as six hex digits, left-padded with zeros: offset
					// 12800 is "3200" and becomes "003200".
					fileOffset = this.formZeroString(6 - fileOffset.length()) + fileOffset;
					String fileChunckLength = Long.toHexString(globalMaxChunkSize);
					fileChunckLength = this.formZeroString(6 - fileChunckLength.length()) + fileChunckLength;
					requestDataList.add(Tlv.create(TlvTag.FILE_OFFSET, fileOffset));
					requestDataList.add(Tlv.create(TlvTag.FILE_CHUNK_LENGTH, fileChunckLength));
					requestDataList.add(Tlv.create(TlvTag.FILE_CHUNK_SIZE, 100));
					byte[] requestData = Tlv.create(TlvTag.REQUEST_ENVELOPE, requestDataList).toBytes();
					startIndex = startIndex + globalMaxChunkSize;
					// The chunk whose end reaches the total length is sent with 0x01 as putChunk's
					// first argument; earlier chunks use 0x00.
					if (startIndex == softwareImageDataLength) {
						this.getOutputStream().write(PedCommand.putChunk((byte) 0x01, (byte) 0x03, requestData).toBytes());
						this.logRequest();
						isFinalChunk = true;
					} else {
						this.getOutputStream().write(PedCommand.putChunk((byte) 0x00, (byte) 0x03, requestData).toBytes());
						this.logRequest();
					}
					fileData = new byte[(int) globalMaxChunkSize];
					softwareImageDataStream.read(fileData);
					// The raw chunk bytes go straight to the stream after the header command, and
					// one reply is read for the pair.
					this.getOutputStream().write(fileData);
					PEDResponse putChunkSecondResponse = this.getResponseWithDefaultTimeout();
					if (this.validateSw1Sw2(putChunkSecondResponse.getSw1(), putChunkSecondResponse.getSw2())) {
						if (isFinalChunk) {
							// The checksum is compared only for the final chunk; replies to
							// earlier chunks are read, but their status does not change the
							// result.
							isMd5Matched = Arrays.equals(ResponseManager
									.firstMatch(Tlv.parse(putChunkSecondResponse.getData(), true), TlvTag.MD5_CHECKSUM)
									.getValue(), fileChecksum);
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			this.setMessage(
					new ErrorMessage(ErrorsEnum.put_file_reading_response_exception.getMessage()));
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(
					new ErrorMessage(ErrorsEnum.put_file_reading_response_exception.getMessage()));
		} catch (IllegalArgumentException e) {
			this.setMessage(
					new ErrorMessage(ErrorsEnum.put_file_reading_response_exception.getMessage()));
		} catch (NullPointerException e) {
			this.setMessage(
					new ErrorMessage(ErrorsEnum.put_file_reading_response_exception.getMessage()));
		} catch (IOException e) {
			this.setMessage(
					new ErrorMessage(ErrorsEnum.put_file_reading_response_exception.getMessage()));
		} catch (TimeoutException e) {
			this.setMessage(
					new ErrorMessage(ErrorsEnum.put_file_reading_response_exception.getMessage()));
		} catch (Exception e) {
			this.setMessage(
					new ErrorMessage(ErrorsEnum.put_file_reading_response_exception.getMessage()));
		}
		return isMd5Matched;
	}

	/**
	 * Sends the log command with second argument 0x01 and returns true once any reply is read; its
	 * status words are not checked.
	 */
	public boolean removeSystemLog() {
		try {
			this.getOutputStream().write(PedCommand.logCommand((byte) 0x00, (byte) 0x01).toBytes());
			this.logRequest();
			this.getResponseWithDefaultTimeout();
			return true;
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.remove_log.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.remove_log.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.remove_log.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.remove_log.getMessage()));
			e.printStackTrace();
		} catch (TimeoutException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.remove_log.getMessage()));
			e.printStackTrace();
		}
		return false;
	}

	public void setCashbackContinueFlag(boolean cashbackContinueFlag) {
		this.cashbackContinueFlag = cashbackContinueFlag;
	}

	public void setChipTransactionUnsupportedFallbackAllowed(boolean chipTransactionUnsupportedFallbackAllowed) {
		this.chipTransactionUnsupportedFallbackAllowed = chipTransactionUnsupportedFallbackAllowed;
	}

	/**
	 * Sends the given date and time strings as DATE and TIME tags in one request, and returns true
	 * only for a 90 00 reply.
	 */
	public boolean setDate(String date, String time) {
		PEDResponse response;
		try {
			List<Tlv> detailList = new ArrayList<Tlv>();
			detailList.add(Tlv.create(TlvTag.DATE, date));
			detailList.add(Tlv.create(TlvTag.TIME, time));

			Tlv requestTlv = Tlv.create( TlvTag.REQUEST_ENVELOPE, detailList);				
			byte[] requestBytes = requestTlv.toBytes();
			this.getOutputStream().write(PedCommand.setDate(requestBytes).toBytes());
			this.logRequest();
			response = this.getResponseWithDefaultTimeout();
			if (this.validateSw1Sw2(response.getSw1(), response.getSw2())) {
				return true;
			}
			this.setMessage(new ErrorMessage(ErrorsEnum.setDate.getMessage()));
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.setDate.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.setDate.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.setDate.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.setDate.getMessage()));
			e.printStackTrace();
		} catch (Exception e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.setDate.getMessage()));
			e.printStackTrace();
		}

		return false;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	/**
	 * Runs the start of a transaction, where each step must succeed before the next runs. It
	 * removes the system log, checks the battery, resets the device, requires a P2PE status of at
	 * least 2, validates the amount, reads card status and waits for a card. It then starts the
	 * chip flow or checks the swipe's service code. Results land in hostRequest,
	 * swipeCardResponse, message and the flags; exceptions caught here are only printed.
	 */
	public void startTransaction() {
		try {
			// && short-circuits, so a failed log removal skips the battery check and the reset.
			if (this.removeSystemLog() && this.C_batteryStatus() && this.C_resetDevice()) {
				// A level of 2 or more means bit 0x02 or bit 0x04 was set in the P2PE status byte.
				if (this.C_getp2peStatus() >= 2) {
					if (this.validateAmount(this.amount)) {						
						this.hostRequest.setAmount(this.amount);
						byte[] cardStatus = this.C_getCardStatus((byte) 1);
						if (((cardStatus != null) && (cardStatus.length > 0))) {
							String message;
							int getCardStatusResult = 0;
							// Only the prompt depends on fallback; every wait here is for major
							// 0x03, minor 0x07 with impact 0x1D.
							if (cardStatus[0] == 0x03) {
								if (!this.fallback) {
									message = "Insert Card / Swipe Card";
									getCardStatusResult = this.C_waitForCardStatus((byte) 0x03, (byte) 0x07, (byte) 0x1D, message);
								}else {
									message = "Fallback Allowed.Please use mag stripe";
									getCardStatusResult = this.C_waitForCardStatus((byte) 0x03, (byte) 0x07, (byte) 0x1D, message);
								}							
								
							} else {
								if (!this.fallback) {
									message = "Insert Card / Swipe Card";
									getCardStatusResult = this.C_waitForCardStatus((byte) 0x03, (byte) 0x07, (byte) 0x1D, message);
								} else {
									message = "Fallback Allowed.Please use mag stripe";
									getCardStatusResult = this.C_waitForCardStatus((byte) 0x03, (byte) 0x07, (byte) 0x1D, message);
								}
							}
							// A chip result is handled only outside fallback mode; with fallback,
							// a 0x01 result leads to nothing further.
							if (getCardStatusResult == 0x01 && !this.fallback) {
								this.hostRequest.setEMVTransaction(true);
								this.getOutputStream().write(PedCommand.showText("Processing.....".getBytes()).toBytes());
								this.getResponseWithDefaultTimeout();
								// C_ChipTransaction always returns false, so only the fallback
								// flag is checked afterwards.
								this.C_ChipTransaction();
								if(this.isChipTransactionUnsupportedFallbackAllowed()) {
									this.getOutputStream().write(PedCommand.abort().toBytes());
									this.getResponseWithDefaultTimeout();
									this.getOutputStream().write(PedCommand.showText("CHIP Not Accepted.".getBytes()).toBytes());
									this.getResponseWithDefaultTimeout();
								}
							}else if (getCardStatusResult == 0x02) {
								try {
									// The masked track text is hex; it is decoded to bytes and
									// then to text before the service code pattern is applied.
									this.hostRequest.setMaskedTrack(ResponseManager
											.firstMatch(this.swipeCardResponse, TlvTag.SWIPE_TRACK).getText());
									this.serviceCode = this.parseServiceCode(ISOUtil.hex2byte(this.hostRequest.getMaskedTrack()));
									// Service codes must be exactly three characters. A first
									// digit of 2 or 6, as in "201", sends the swipe down the
									// chip-card path, while "101" is processed as a plain swipe.
									if (this.serviceCode != null && this.serviceCode.length() == 3 ) {
										String firstServiceCodeDigit = this.serviceCode.substring(0, 1);
										if (firstServiceCodeDigit.equals("2") || firstServiceCodeDigit.equals("6") ) {
											// In fallback mode the swipe is accepted and flagged
											// as a fallback transaction; otherwise the session is
											// aborted and the cardholder is asked to insert the
											// card.
											if (this.fallback) {												
												this.hostRequest.setSwipeTransaction(true);
												this.getOutputStream().write(PedCommand.showText("Processing.....".getBytes()).toBytes());
												this.getResponseWithDefaultTimeout();
												this.hostRequest.setIsFallbackTransaction("true");
											} else {
												this.getOutputStream().write(PedCommand.abort().toBytes());
												this.getResponseWithDefaultTimeout();
												String initialMessage = "Its a chip card.Please insert ";												
												this.getOutputStream().write(PedCommand.showText(initialMessage.getBytes()).toBytes());
												// Keep the prompt on screen before reading the display response.
												try {
													Thread.sleep(2000);
												} catch (InterruptedException ignore) {
												}
												this.getResponseWithDefaultTimeout();
												this.setMessage(new ErrorMessage(
														ErrorsEnum.swipe_transaction_rejected_due_to_service_code
																.getMessage()));
											}
										} else {
											this.hostRequest.setSwipeTransaction(true);
											this.getOutputStream().write(PedCommand.showText("Processing.....".getBytes()).toBytes());
											this.getResponseWithDefaultTimeout();
										}
									} else {
										this.setMessage(new ErrorMessage(
												ErrorsEnum.swipe_transaction_rejected_due_to_invalid_data.getMessage()));
									}
								} catch (NoTlvsFoundException e) {
									// A failed swipe track lookup is printed without setting a
									// message.
									e.printStackTrace();
								}
							} else if(getCardStatusResult == 0x03) {
								// A chip with major status 1 or 2 only sets the fallback flag;
								// nothing more is sent.
								this.chipTransactionUnsupportedFallbackAllowed = true;	
							}
						} else {
							// A null or empty card status sets card_status here, replacing any
							// message C_getCardStatus set.
							this.setMessage(new ErrorMessage(ErrorsEnum.card_status.getMessage()));
						}
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the device for a tip using an envelope of two empty tags, reads the TIP_AMOUNT value as
	 * text, and stores it on hostRequest if validateTip accepts it. Status 9F 41 gives a
	 * CancelledMessage rather than an ErrorMessage, so callers can tell a cancel from a failure;
	 * other status words set tip_transaction.
	 */
	public void tipTransaction() {
		try {
			List<Tlv> detailList = new ArrayList<Tlv>();
			detailList.add(Tlv.create(TlvTag.TIP_REQUEST_A, new byte[] {}));
			detailList.add(Tlv.create(TlvTag.TIP_REQUEST_B, new byte[] {}));
			byte[] requestMessage = Tlv.create(TlvTag.REQUEST_ENVELOPE, detailList).toBytes();
			this.getOutputStream().write(PedCommand.tipCommand(requestMessage).toBytes());
			this.logRequest();
			PEDResponse swipeTipResponse = this.getResponseWithDefaultTimeout();
			if (this.validateSw1Sw2(swipeTipResponse.getSw1(), swipeTipResponse.getSw2())) {
				List<Tlv> swipeTipResponseList = Tlv.parse(swipeTipResponse.getData(), true);
				String tipAmount = new String(
						ResponseManager.firstMatch(swipeTipResponseList, TlvTag.TIP_AMOUNT).getValue());
				if (!this.validateTip(tipAmount)) {
					this.setMessage(new ErrorMessage(ErrorsEnum.tip_validaiton_exception.getMessage()));
				} else {
					this.hostRequest.setTipAmount(tipAmount);
				}
			} else if (this.validateSw1Sw2(swipeTipResponse.getSw1(), swipeTipResponse.getSw2(), 0x9F, 0x41)) {
				this.setMessage(new CancelledMessage(ErrorsEnum.chip_transaction_user_cancelled.getMessage()));
			} else {
				this.setMessage(new ErrorMessage(ErrorsEnum.tip_transaction.getMessage()));
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.tip_transaction.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.tip_transaction.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.tip_transaction.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.tip_transaction.getMessage()));
			e.printStackTrace();
		} catch (TimeoutException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.tip_transaction.getMessage()));
			e.printStackTrace();
		} catch (TLVParseException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.tip_transaction.getMessage()));
			e.printStackTrace();
		} catch (NoTlvsFoundException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.tip_transaction.getMessage()));
			e.printStackTrace();
		} catch (Exception e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.tip_transaction.getMessage()));
			e.printStackTrace();
		}
	}

	/**
	 * Shows the approval text, reads its reply and waits two seconds. Failures set
	 * transaction_approved.
	 */
	public void transactionApproved() {
		try {
			this.getOutputStream().write(PedCommand.showText("Transaction Approved".getBytes()).toBytes());
			this.logRequest();
			this.getResponseWithDefaultTimeout();
			Thread.sleep(2000);
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.transaction_approved.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.transaction_approved.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.transaction_approved.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.transaction_approved.getMessage()));
			e.printStackTrace();
		} catch (TimeoutException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.transaction_approved.getMessage()));
			e.printStackTrace();
		} catch (InterruptedException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.transaction_approved.getMessage()));
			e.printStackTrace();
		}
	}

	/**
	 * Shows the decline text, reads its reply and waits two seconds. Failures set
	 * transaction_declined.
	 */
	public void transactionDeclined() {
		try {
			this.getOutputStream().write(PedCommand.showText("Transaction Declined".getBytes()).toBytes());
			this.logRequest();
			this.getResponseWithDefaultTimeout();
			Thread.sleep(2000);
		} catch (ArrayIndexOutOfBoundsException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.transaction_declined.getMessage()));
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.transaction_declined.getMessage()));
			e.printStackTrace();
		} catch (NullPointerException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.transaction_declined.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.transaction_declined.getMessage()));
			e.printStackTrace();
		} catch (TimeoutException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.transaction_declined.getMessage()));
			e.printStackTrace();
		} catch (InterruptedException e) {
			this.setMessage(new ErrorMessage(ErrorsEnum.transaction_declined.getMessage()));
			e.printStackTrace();
		}
	}

	/**
	 * Each call returns a fresh zeroed 1024-byte buffer, enough for the largest frame getPacket
	 * reads, which is 259 bytes.
	 */
	private byte[] getByteArray() {
		return new byte[1024 * 1]; // KiloByte
	}

}

/*
 * onCreate reads the transaction, titles the screen and adds a SignaturePad to the signature_pad
 * frame. The clear button resets the pad, and the done button moves on only once the pad holds a
 * drawn stroke. SignaturePad keeps every stroke in one Path built from touch events and redraws
 * the whole path on each invalidate.
 */
package com.solvaren.trusztel.paynear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.sdk.vo.response.ICCTransactionResponse;
import com.solvaren.trusztel.R;

/**
 * Takes the cardholder's signature for the card transaction in extra "vo" (type in extra
 * "paymentType"). Once signed, the transaction details screen opens with the same "vo".
 */
public class SignatureCaptureActivity extends Activity {

    private SignaturePad pad;
    /**
     * Passed on unchanged to TransactionDetails; when the extra is missing it stays null, the
     * title leaves out the amount and a null "vo" is forwarded.
     */
    private ICCTransactionResponse vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_capture);
        vo = (ICCTransactionResponse) getIntent().getSerializableExtra("vo");
        String paymentType = getIntent().getStringExtra("paymentType");
        TextView title = (TextView) findViewById(R.id.signature_title);
        title.setText("Cardholder signature - " + paymentType
                + (vo == null ? "" : "\nAmount : " + vo.getAmount()));
        pad = new SignaturePad(this);
        ((FrameLayout) findViewById(R.id.signature_pad)).addView(pad);

        ((Button) findViewById(R.id.signature_clear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the pad, so done refuses again until the cardholder draws.
                pad.clear();
            }
        });
        ((Button) findViewById(R.id.signature_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap alone does not count as signing, because only a finger move marks the pad
                // as not empty.
                if (pad.isEmpty()) {
                    Toast.makeText(SignatureCaptureActivity.this, "Please sign", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(SignatureCaptureActivity.this, TransactionDetails.class);
                intent.putExtra("vo", vo);
                startActivity(intent);
                // Finishing removes this screen, so leaving the details screen does not return to
                // the signature pad.
                finish();
            }
        });
    }

    /** Draws the strokes made with a finger. */
    static class SignaturePad extends View {

        /**
         * Holds every stroke since the last clear as subpaths of one path.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Cleared only by ACTION_MOVE in onTouchEvent and set again only by clear.
         */
        private boolean empty = true;

        SignaturePad(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // Stroke style draws the path's lines instead of filling the shapes they enclose;
            // width is 4 pixels.
            paint.setStrokeWidth(4f);
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            path.reset();
            empty = true;
            // Invalidate so that the pad redraws with only its white background.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The background set in the constructor is drawn by View before onDraw, so only the
            // strokes are drawn here.
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Down starts a new subpath at the touch point without drawing, and each move adds a
            // straight segment to the new point; returning true for down is what makes the view
            // receive that gesture's move events, and any other action returns false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
                empty = false;
            } else {
                return false;
            }
            invalidate();
            return true;
        }
    }
}

package com.message.packager.baseUtils;

/**
 * Fixed-length message header that packs itself and reports how many bytes it consumed.
 */
public interface Header {
	/**
	 * 获得长度
	 */
	public int getLength();
	/**
	 * 打包报文头字段
	 * @return 返回打包结果
	 */
	public byte[] pack();

	/**
	 * 解包报文头
	 * @param b 待解包数据
	 * @param off 报文解包起始位置
	 * @return 返回解包所用长度
	 */
	public int unpack(byte[] b, int off);

}

/*
 * Stand-in for the phone's camera behind the QR scanner (ui.MipcaActivityCapture). There is no camera here: the
 * camera "sees" the image file named by the system property camera.frame (e.g. -Dcamera.frame=/path/qr.pgm, or
 * System.setProperty in a test), a binary greymap (PGM "P5", 8-bit, e.g. made with `convert qr.png qr.pgm`), whose
 * grey levels are what a real preview frame's Y plane (NV21) holds. Without the property, or when the file is missing
 * or not such a file, the camera sees nothing. Only the frame source is a stand-in: the scanner decodes each frame for
 * real with com.google.zxing:core.
 */
package com.ixvovel.cdsz.b10.ywcb.camera;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public final class CameraManager {

	public static final String FRAME_PROPERTY = "camera.frame";

	/** 一帧预览图像: 每像素一个灰度(亮度)字节, 逐行排列 */
	public static final class Frame {
		public final byte[] data;
		public final int width;
		public final int height;

		Frame(byte[] data, int width, int height) {
			this.data = data;
			this.width = width;
			this.height = height;
		}
	}

	private CameraManager() {
	}

	/**
	 * 取一帧预览图像, 没有图像时返回 null
	 */
	public static Frame takeFrame() {
		String path = System.getProperty(FRAME_PROPERTY);
		if (path == null) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
			try {
				if (!"P5".equals(token(in))) {
					return null;
				}
				int width = Integer.parseInt(token(in));
				int height = Integer.parseInt(token(in));
				token(in); // 最大灰度值, 8 位图像不超过 255
				byte[] data = new byte[width * height];
				in.readFully(data);
				return new Frame(data, width, height);
			} finally {
				in.close();
			}
		} catch (IOException | NumberFormatException e) {
			return null;
		}
	}

	/** PGM 文件头中的下一项; 跳过空白和 # 注释, 并读掉其后的一个空白 */
	private static String token(DataInputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '#' && sb.length() == 0) {
				do {
					c = in.read();
				} while (c != -1 && c != '\n');
			} else if (Character.isWhitespace(c)) {
				if (sb.length() > 0) {
					break;
				}
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}

/*
 * Draws an order's ticket code as a black-and-white QR bitmap into an ImageView; hasQrcode tells
 * callers whether an order has a code to draw.
 */
package com.brivezo.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brivezo.log.Log;
import com.brivezo.model.TicketOrder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单取票码二维码
 */
public class QRUtil {
	/** 二维码边长（dp） */
	private static final int QRCODE_SIZE_DP = 200;

	/** 有取票码的订单才有二维码 */
	public static boolean hasQrcode(TicketOrder order) {
		return order != null && !TextUtils.isEmpty(order.getTicketCode());
	}

	/** 把订单的取票码画成二维码放进 ImageView */
	public static void loadQrcodeImage(ImageView iv, TicketOrder order) {
		// The square's side in pixels, for example 200 dp at density 2.0 gives 400.
		int size = ResourceUtil.dp2px(iv.getContext(), QRCODE_SIZE_DP);
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// Quiet-zone width around the code, counted in modules.
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			// Expects a non-null order with a ticket code, which is what hasQrcode checks.
			BitMatrix matrix = new QRCodeWriter().encode(order.getTicketCode(), BarcodeFormat.QR_CODE, size, size, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major fill: pixel (x, y) sits at y * width + x, which is the layout
					// createBitmap expects.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			iv.setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
		} catch (WriterException e) {
			Log.e("QRUtil", "生成二维码失败: " + e.getMessage());
			// Clears any old image, so a failed encode does not leave a previous order's code on
			// screen.
			iv.setImageBitmap(null);
		}
	}
}

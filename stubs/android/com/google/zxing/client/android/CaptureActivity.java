// Stand-in for the ZXing scanner app's CaptureActivity (a camera): its "camera" sees the image file files/scan.png of the app (Context.getFilesDir()) and returns what a scan returns.
package com.google.zxing.client.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Started for result (action "<package>.SCAN", extra "SCAN_MODE"). A readable code gives RESULT_OK
 * with "SCAN_RESULT" (the text) and "SCAN_RESULT_FORMAT" (e.g. "QR_CODE"); no image or nothing
 * readable in it gives RESULT_CANCELED with "SCAN_RESULT" = "inactivity", as a camera time-out does.
 */
public class CaptureActivity extends Activity {
	public static final String IMAGE_FILE_NAME = "scan.png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Result result = null;
		Bitmap bitmap = null;
		try {
			FileInputStream in = new FileInputStream(new File(getFilesDir(), IMAGE_FILE_NAME));
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
		}
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			// Other modes and SCAN_FORMATS, which the scanner app honours, leave all formats
			// possible here.
			if ("QR_CODE_MODE".equals(getIntent().getStringExtra("SCAN_MODE"))) {
				hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
			}
			try {
				result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
			} catch (Exception e) {
			}
		}
		Intent data = new Intent();
		if (result != null) {
			data.putExtra("SCAN_RESULT", result.getText());
			data.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
			setResult(RESULT_OK, data);
		} else {
			data.putExtra("SCAN_RESULT", "inactivity");
			setResult(RESULT_CANCELED, data);
		}
		finish();
	}
}

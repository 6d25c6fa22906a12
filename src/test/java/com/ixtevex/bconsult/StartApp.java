/*
 * Renders the launched app's first screen into a 480 by 800 ARGB bitmap, writes it as a PNG and
 * prints the file's absolute path; the native graphics mode is what makes the draw produce real
 * pixels.
 */
package com.ixtevex.bconsult;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: the server stand-in on loopback, the app's launcher activity under Robolectric
 * through the manifest, and a screenshot of its screen in target/start.png.
 * Surefire runs it only when named: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		View screen = layOut(launch());
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}

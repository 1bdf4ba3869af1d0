package gw.com.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric is the host here (see AppHost). It runs the app from the manifest's
 * launcher, then prints the activity stack and the top screen's visible text and saves
 * target/start.png. Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.startApp(12);
        System.out.println("== activity stack (bottom to top) ==");
        for (Activity a : host.stack()) {
            System.out.println("  " + a.getClass().getName());
        }
        if (top == null) {
            System.out.println("(no screen left open)");
            return;
        }
        View root = top.getWindow().getDecorView();
        System.out.println("== visible text of " + top.getClass().getSimpleName() + " ==");
        for (String text : AppHost.visibleText(root)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen saved to " + png.getAbsolutePath() + " ==");
    }
}

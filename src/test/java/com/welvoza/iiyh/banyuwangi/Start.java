/*
 * Launches the main screen and prints each content item's type, title and short description,
 * separated by tabs. It then draws the whole window into an ARGB bitmap and writes it to
 * target/start.png. Native graphics mode makes the drawing produce real pixels.
 */
package com.welvoza.iiyh.banyuwangi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.welvoza.iiyh.items.ContentItem;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        MainScreen screen = launch(null);
        for (ContentItem item : screen.contents) {
            System.out.println(item.getType() + "\t" + item.getTitle() + "\t" + item.getShortDesc());
        }
        settle();
        View root = screen.getWindow().getDecorView();
        // createBitmap throws for a width or height of zero, so the decor view must be laid out by
        // this point.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }
}

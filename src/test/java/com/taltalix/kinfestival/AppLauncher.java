package com.taltalix.kinfestival;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as its users do, with Robolectric as the phone, against the schedule server given
 * by -Dserver (run.sh starts the stand-in); -Dlang picks the language (en by default). Prints the
 * texts on the screen, then every row of the shown day, and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void run() throws Exception {
        String lang = System.getProperty("lang", "en");
        MainActivity activity = TestSupport.startMain(lang, System.getProperty("server"));
        View screen = activity.getWindow().getDecorView();
        System.out.println("== screen ==");
        print(screen);

        RecyclerView list = TestSupport.visibleList(activity);
        System.out.println("== " + activity.getString(R.string.day_0) + " ==");
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            TestSupport.idleUntil(() -> true);
            print(list.findViewHolderForAdapterPosition(i).itemView);
        }
        list.scrollToPosition(0);
        TestSupport.idleUntil(() -> true);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screenshot-" + lang + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot-" + lang + ".png");
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

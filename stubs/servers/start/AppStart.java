// The start: the program as its users start it, with Robolectric as the phone. The stand-ins (gateway
// with UPnP discovery, web host, business server, SMTP) come up; InitActivity is launched as the
// launcher launches it; the first-run guide is paged through and the agreement accepted; MainActivity
// finds the gateway, loads the channels and plays the first clear channel. Each screen reached is
// printed (its visible text) and drawn to target/screens/NN-name.png. Not a test (surefire skips it by
// name); run it with: mvn -B test -Dtest=AppStart
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.icegreen.greenmail.util.GreenMail;
import com.selnonex.nbp_client.AppHarness;
import com.selnonex.nbp_client.FirstGuideActivity;
import com.selnonex.nbp_client.InitActivity;
import com.selnonex.nbp_client.MainActivity;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.ui2.LoadStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.SmtpServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private int screens;

    private void screen(String name, View view) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== screen " + name + " ==\n" + AppHarness.screenText(view));
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++screens, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void start() throws Exception {
        AppHarness host = new AppHarness().start();
        GreenMail smtp = SmtpServer.start();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            ActivityController<InitActivity> init = Robolectric.buildActivity(InitActivity.class, launcher).setup();
            screen("init", init.get().getWindow().getDecorView());
            Intent intent = nextStarted();
            init.pause().stop();
            Activity guide = Robolectric.buildActivity(FirstGuideActivity.class, intent).setup().get();
            screen("guide", guide.getWindow().getDecorView());
            ((LinearLayout) guide.findViewById(R.id.guide_layout_dot)).getChildAt(2).performClick();
            guide.findViewById(R.id.fc_accept_check1).performClick();
            screen("guide-agreement", guide.getWindow().getDecorView());
            guide.findViewById(R.id.guide_btn_enter).performClick();
            init.restart().resume();
            intent = nextStarted();
            init.pause().stop().destroy();

            AppHarness.setTopActivity(MainActivity.class);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
            screen("main-loading", main.get().getWindow().getDecorView());
            host.awaitStatus(LoadStatus.SUCCESS);
            AppHarness.await(() -> ShadowDialog.getLatestDialog() != null && !host.played.isEmpty());
            screen("upgrade-offer", ShadowDialog.getLatestDialog().getWindow().getDecorView());
            ShadowDialog.getLatestDialog().dismiss();
            screen("live", main.get().getWindow().getDecorView());
            System.out.println("== playing " + host.played.get(0));
            main.pause().stop().destroy();
        } finally {
            smtp.stop();
            host.stop();
        }
    }
}

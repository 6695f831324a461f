package ir.lorlelia.appche.themes.gametheme.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches GameSplashActivity in the mode of -Dmode (demo, edit
 * or release) and runs the steps of -Dsteps. It is left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        // With neither property set, this prints the state of a demo start.
        GameDriver driver = GameDriver.start(System.getProperty("mode", "demo"));
        driver.run(System.getProperty("steps", "print"));
    }
}

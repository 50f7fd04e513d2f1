/*
 * Test harness that boots the game once per JVM and gives tests ways to drive it. start serves
 * canned ad replies from a local HttpServer and records each request in served. It also catches
 * the emulator's platform-request messages into opened. toMainMenu, ready and race walk the menus
 * with the same key codes and taps the game handles. holdTicks and steerUntil let a test drive the
 * race frame by frame, and Screen records what a paint draws.
 */
package Main;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.ui.CommandUI;

/**
 * Starts Main.Midlet once in MicroEmulator's headless device, in-process, with an ad service of
 * the test's own on 127.0.0.1 behind the HTTP proxy settings; records the URLs that the game asks
 * the platform to open.
 */
public final class Emulator {

    public static final String clickUrl = "http://ads.test/click";
    /**
     * volatile because the server thread reads it while a test may replace it.
     */
    public static volatile String adAnswer = answer("true");
    /**
     * Copy-on-write lists, because the server and message threads add to them while tests read
     * them.
     */
    public static final List<String> served = new CopyOnWriteArrayList<String>();
    public static final List<String> opened = new CopyOnWriteArrayList<String>();
    public static Midlet midlet;
    /**
     * Prefix of the emulator message for a platform request; the rest of the text is the URL.
     */
    private static final String request = "MIDlet requests that the device handle the following URL: ";

    /**
     * found becomes the isAdFound value; every other field is fixed, and the url field is always
     * clickUrl.
     */
    public static String answer(String found) {
        return "{\"isAdFound\":\"" + found + "\",\"url\":\"" + clickUrl + "\",\"image\":\"http://ads.test/ad.png\","
                + "\"type\":\"image\",\"text\":\"Test ad\",\"ShowAt\":\"\",\"BeaconURL\":\"http://ads.test/beacon\"}";
    }

    /**
     * synchronized together with the null check, so only one emulator starts; later calls return
     * the same Midlet.
     */
    public static synchronized Midlet start() throws Exception {
        if (midlet == null) {
            // Port 0 lets the system choose a free port, which the proxy property then reads back.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", Emulator::serve);
            server.start();
            // Set before the device starts, so its HTTP requests go to the local server whatever
            // host they name.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
            // The listener is added before startup so no request message is missed.
            Message.addListener((level, title, text, cause) -> {
                if (text.startsWith(request)) {
                    opened.add(text.substring(request.length()));
                }
            });
            // The system class loader loads Main.Midlet from the test's own classes, so the
            // instanceof check and cast below hold. It also means tests read the same static
            // fields as the game.
            Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "240", "320", "Main.Midlet"});
            await(() -> MIDletBridge.getCurrentMIDlet() instanceof Midlet);
            midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        // The method and URI are logged before the reply is chosen.
        served.add(exchange.getRequestMethod() + " " + uri);
        // Any path not matched below, such as the beacon, gets the plain body.
        byte[] body = "OK".getBytes("UTF-8");
        if (uri.contains("GetAds")) {
            body = adAnswer.getBytes("UTF-8");
        } else if (uri.contains("GetUserAgent")) {
            body = "Test Agent".getBytes("UTF-8");
        } else if (uri.endsWith(".png")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A TYPE_INT_RGB image starts all zero, so the ad image is a black 40 by 30 PNG.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
            body = out.toByteArray();
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 300 times at 50 ms, about 15 seconds, then asserts once more so a condition
        // that never holds fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Waits for the display to show this screen: a switch takes effect on the emulator's thread.
     */
    public static void shows(Object screen) throws InterruptedException {
        await(() -> midlet.display.getCurrent() == screen);
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /**
     * The labels of the commands on the current screen's soft keys.
     */
    public static List<String> commands() {
        List<String> labels = new ArrayList<String>();
        // Reads the soft-key commands that the emulator's UI shows for the current displayable.
        for (Object ui : display().getCurrentUI().getCommandsUI()) {
            labels.add(((CommandUI) ui).getCommand().getLabel());
        }
        return labels;
    }

    public static void press(String label) {
        for (Object ui : display().getCurrentUI().getCommandsUI()) {
            Command command = ((CommandUI) ui).getCommand();
            if (command.getLabel().equals(label)) {
                // Fires the command as the device would, on the current displayable, and stops at
                // the first label that matches.
                display().commandAction(command, display().getCurrent());
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /**
     * Through the opening ad's Option and Skip to the main menu.
     */
    public static Midlet toMainMenu() throws Exception {
        start();
        // The Option command appears only once the ad screen is up, so it is awaited first. Skip
        // is pressed from the choices that Option opens.
        await(() -> commands().contains("Option"));
        press("Option");
        press("Skip");
        shows(midlet.mainMenu);
        return midlet;
    }

    /**
     * Stops the game canvas's tick, so that the test alone moves and paints the race.
     */
    public static void holdTicks() throws Exception {
        // timer is private, so reflection reaches it. A cancelled Timer never runs again, so the
        // tick stays off for every later test in this JVM.
        Field timer = GameCanvas.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ((Timer) timer.get(midlet.gameCanvas)).cancel();
    }

    /**
     * From the main menu: Start Game, the first car, the mode, and the ready banner counted down.
     * Needs the tick held.
     */
    public static GameCanvas race(int mode) throws Exception {
        GameCanvas game = ready(mode);
        for (int i = 0; i < 20; i++) {
            // Calls updateReady 20 times, enough for the banner to count down, as the running
            // assertion below checks.
            game.updateReady();
        }
        game.serviceRepaints();
        assertTrue(GameCanvas.running);
        return game;
    }

    /**
     * As race, up to the ready banner.
     */
    public static GameCanvas ready(int mode) throws Exception {
        GameCanvas game = midlet.gameCanvas;
        midlet.StartMenuScreen();
        shows(midlet.mainMenu);
        // The point (120, 105) falls in the main menu's first row, Start Game.
        midlet.mainMenu.pointerPressed(120, 105);
        shows(game);
        // The first -5 takes the car menu's current choice to the mode choice. For mode 2, -2
        // switches to Time Trial first. The second -5 starts the race.
        game.keyPressed(-5);
        if (mode == 2) {
            game.keyPressed(-2);
        }
        game.keyPressed(-5);
        return game;
    }

    /**
     * Steers left, moving and painting the race, until the condition holds.
     */
    public static void steerUntil(GameCanvas game, BooleanSupplier condition) {
        // 52 is MIDP's Canvas.KEY_NUM4; the key is held until keyReleased below.
        game.keyPressed(52);
        game.serviceRepaints();
        // At most 600 frames. Each frame moves the race and paints it into a throwaway Screen, so
        // the paint's own work happens without the display.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            game.update();
            game.paint(new Screen());
        }
        game.keyReleased(52);
        game.serviceRepaints();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A Graphics that records the strings and images drawn on it.
     */
    public static final class Screen extends Graphics {

        public final List<String> texts = new ArrayList<String>();
        public final List<Image> images = new ArrayList<Image>();

        /**
         * Calls that only change colour, font, clip or rectangles are ignored; only strings and
         * images are recorded.
         */
        public void setColor(int red, int green, int blue) {
        }

        public void setFont(Font font) {
        }

        public void setClip(int x, int y, int width, int height) {
        }

        public void fillRect(int x, int y, int width, int height) {
        }

        public void drawRect(int x, int y, int width, int height) {
        }

        public void drawString(String text, int x, int y, int anchor) {
            this.texts.add(text);
        }

        public void drawImage(Image image, int x, int y, int anchor) {
            this.images.add(image);
        }

        /**
         * Regions count as images, so a sprite frame drawn this way is recorded like a whole
         * image.
         */
        public void drawRegion(Image image, int sourceX, int sourceY, int width, int height, int transform, int x, int y, int anchor) {
            this.images.add(image);
        }
    }
}

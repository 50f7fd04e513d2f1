/*
 * Runs the racing game's full-screen canvas. The constructor loads three track layers and all HUD
 * images once, then paint, key and pointer events go to whichever screen the static state selects.
 * During a race, paint() rebuilds each visible track layer as an image, tests the car sprites
 * against it for collisions, advances the score and the speed slider, and draws the HUD, pause
 * menu and banners. A timer task started in the constructor runs every 50 ms, and update() turns
 * and moves the car using the flags and speedShift that input and paint set. reset() must run
 * before a race, because it lays out the map area and pause menu from the loaded images and makes
 * the next update() resize the track views.
 */
package Main;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.CarSprite;
import unnamed.TimeTrial;

public final class GameCanvas extends Canvas {

    public TrackRenderer roadMap;
    /**
     * Gains one point per ten painted frames while running in mode 1, and is copied into bestScore
     * whenever it passes it.
     */
    public int score = 0;
    public int bestScore = 0;
    /**
     * Counts painted frames between score points; it starts at 1, so the first point arrives on
     * the tenth paint.
     */
    private int frameCounter = 1;
    private Image grassMapImage;
    public SoundPlayer soundPlayer;
    public MenuScreen menuScreen;
    public Midlet midlet;
    private Timer timer = null;
    public TrackRenderer grassMap;
    public CarSprite carSprite;
    private GameOverScreen gameOverScreen;
    public SceneManager sceneManager;
    public TimeTrial timeTrial;
    /**
     * Left shift applied to each TrigTable step in update(); paint sets it from speedLevel on
     * every running frame.
     */
    public static int speedShift;
    /**
     * Set by reset() and cleared by the next update(), which then applies the new mapHeight to all
     * three track views.
     */
    private boolean resetPending;
    public TrackRenderer roadLayer;
    /**
     * Top edge of the track area. With mapHeight = screenHeight / 2 it takes the remaining height,
     * so a 321-pixel screen gets an area 160 tall starting at 161 that still reaches the bottom.
     */
    private int mapTop;
    private int mapHeight;
    public static int screenWidth = Layout.width;
    public static int screenHeight = Layout.height;
    private IntroScreen introScreen;
    public static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private Image roadLayerImage;
    private Image pauseImage;
    private Image roadMapImage;
    /**
     * Is 15 on screens at most 320 tall, which raises the top banner's bottom edge from 35 to 20
     * and lowers the bottom banner from 50 to 35 pixels above the screen bottom.
     */
    private static int bannerOffset = 0;
    /**
     * Ticks counted by updateReady(); it returns to 0 on reaching 20 and in reset().
     */
    private static int readyCounter = 0;
    /**
     * Picks the highlighted banner strip: 0 marks the top banner and lastBanner + 1 marks the
     * bottom one. Resume sets 5, which matches neither while lastBanner is 1.
     */
    public static int bannerFocus = 1;
    public static int minDimension = 0;
    private static int lastBanner = 1;
    private static Image readyImage;
    public static boolean paused = false;
    /**
     * Values taken by state; paint, keyPressed, pointerReleased and goBack each branch on them.
     */
    public static int stateGame = 1;
    public static int stateIntro = 3;
    public static int stateMenu = 4;
    public static int stateScene = 5;
    public static int stateGameOver = 6;
    /**
     * Cleared by sizeChanged when the canvas size differs from Layout; paint then shows only the
     * orientation notice, and key presses and pointer releases are ignored.
     */
    private boolean orientationOk = true;
    public static int state = stateMenu;
    private static boolean[] bannerVisible = new boolean[]{true, false};
    private Image background;
    public Image sliderImage;
    private Image speedBarImage;
    private Image overlayImage;
    public static boolean showReady = false;
    // Position and heading of the car on the map
    public int posX = 61928352;
    public int posY = 71134816;
    public int angle = -64;
    public static boolean running = false;
    public static Image gameOverImage;
    public static Image timeOverImage;
    private static Image scoreImage;
    public static Image timerImage;
    public static Image goForImage;
    /**
     * Left and top of the first pause-menu box, computed from the pause image in reset().
     */
    private int pauseMenuX;
    private int pauseMenuY;
    /**
     * Highlighted pause entry: 1 resumes, 2 returns to the menu state and 3 opens the midlet's
     * start menu. Key presses wrap it between pauseMin and pauseMax.
     */
    private int pauseSelection = 1;
    private int pauseMin;
    private int pauseMax;
    /**
     * Held state of the accelerate key; while it is true and the race runs, each paint moves the
     * slider one step.
     */
    private static boolean accelerating = false;
    /**
     * Set while a steering key or a half of the play area is held; update() turns the heading by
     * speedLevel on each call while it is set.
     */
    private boolean turningRight;
    private boolean turningLeft;
    /**
     * X position of the slider on the speed bar; paint and pointerDragged move it, and its
     * position chooses speedLevel.
     */
    public int sliderX = 0;
    public int speedLevel = 1;

    static {
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    /**
     * Load failures are caught one block at a time and printed, and construction carries on to the
     * next resource.
     */
    GameCanvas(Midlet midlet) {
        super();
        this.setFullScreenMode(true);
        this.midlet = midlet;
        if (screenHeight <= 320) {
            bannerOffset = 15;
        } else {
            bannerOffset = 0;
        }

        // Takes the shorter side so square decorations fit in either orientation: on 240x320 it is
        // 240, and the pause image is 150x150.
        if (screenWidth < screenHeight) {
            minDimension = screenWidth;
        } else {
            minDimension = screenHeight;
        }

        // roadLayer is drawn in every race, grassMap only in scene mode 1 and roadMap only in mode
        // 2.
        this.roadLayer = new TrackRenderer(this);
        this.grassMap = new TrackRenderer(this);
        this.roadMap = new TrackRenderer(this);

        try {
            // Each renderer receives its own 80x96 resized copy of the same car image.
            this.roadLayerImage = ImageUtil.resize(Image.createImage("/res/item/gameobject/democar.png"), 80, 96);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            this.grassMapImage = ImageUtil.resize(Image.createImage("/res/item/gameobject/democar.png"), 80, 96);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            this.roadMapImage = ImageUtil.resize(Image.createImage("/res/item/gameobject/democar.png"), 80, 96);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.roadMap.setImage(this.roadMapImage);
        this.roadLayer.setImage(this.roadLayerImage);
        this.grassMap.setImage(this.grassMapImage);

        try {
            // loadMap reads each map through a DataInputStream over the class resource, and the
            // stream is closed once it returns.
            InputStream in = this.roadLayer.getClass().getResourceAsStream("/res/item/gameobject/tile.map");
            this.roadLayer.loadMap(new DataInputStream(in));
            in.close();
        } catch (IOException e) {
            System.out.println("Unable to load tilemap");
        }

        try {
            InputStream in = this.grassMap.getClass().getResourceAsStream("/res/item/gameobject/tile2.map");
            this.grassMap.loadMap(new DataInputStream(in));
            in.close();
        } catch (IOException e) {
            System.out.println("Unable to load tilemap");
        }

        try {
            InputStream in = this.roadMap.getClass().getResourceAsStream("/res/item/gameobject/FreeRideTiles.map");
            this.roadMap.loadMap(new DataInputStream(in));
            in.close();
        } catch (IOException e) {
            System.out.println("Unable to load tilemap");
        }

        this.introScreen = new IntroScreen(this.midlet);
        this.menuScreen = new MenuScreen(this);
        this.sceneManager = new SceneManager(this);

        try {
            this.background = ImageUtil.resize(Image.createImage("/res/item/background/bg.png"), screenWidth, screenHeight);
            this.overlayImage = ImageUtil.resize(Image.createImage("/res/item/background/bg1.png"), screenWidth, screenHeight);
            ImageUtil.resize(Image.createImage("/res/item/background/bg1.png"), screenWidth, screenHeight);
            // Banner decorations are 5/6 of the width and 1/4 of the height, e.g. 200x80 on a
            // 240x320 screen; the others scale from minDimension.
            readyImage = ImageUtil.resize(Image.createImage("/res/item/decorator/ready.png"),
                    (int) (0.8333333333333334 * screenWidth), (int) (0.25 * screenHeight));
            this.pauseImage = ImageUtil.resize(Image.createImage("/res/item/decorator/pause.png"),
                    (int) (minDimension * 0.625), (int) (minDimension * 0.625));
            timeOverImage = ImageUtil.resize(Image.createImage("/res/item/decorator/timeOver.png"),
                    (int) (0.8333333333333334 * screenWidth), (int) (0.25 * screenHeight));
            goForImage = ImageUtil.resize(Image.createImage("/res/item/decorator/GoFor.png"),
                    (int) (0.8333333333333334 * screenWidth), (int) (0.25 * screenHeight));
            this.sliderImage = ImageUtil.resize(Image.createImage("/res/item/gameobject/slider.png"),
                    (int) (0.08333333333333331 * minDimension), (int) (0.16666666666666663 * minDimension));
            // The speed bar is 5/12 of minDimension wide and 1/8 tall, so minDimension 240 gives
            // 100x30.
            this.speedBarImage = ImageUtil.resize(Image.createImage("/res/item/gameobject/speed.png"),
                    (int) (0.4166666666666667 * minDimension), (int) (0.125 * minDimension));
            gameOverImage = ImageUtil.resize(Image.createImage("/res/item/decorator/gameover.png"),
                    (int) (minDimension * 0.8333333333333334), (int) (minDimension * 0.8333333333333334));
            scoreImage = ImageUtil.resize(Image.createImage("/res/item/gameobject/score.png"), minDimension / 2, 20);
            timerImage = ImageUtil.resize(Image.createImage("/res/item/gameobject/timer.png"),
                    (int) (minDimension * 0.16666666666666663), (int) (minDimension * 0.20833333333333337));
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.introScreen.init(screenWidth, screenHeight);
        this.gameOverScreen = new GameOverScreen(this, this.midlet);
        this.timeTrial = new TimeTrial(this);
        this.carSprite = new CarSprite(this);
        // A sound player exists only if sound was on at construction; every later use repeats the
        // same check.
        if (this.midlet.isSoundOn && this.midlet.mainMenu.soundOption == 1) {
            this.soundPlayer = new SoundPlayer();
        }

        // Only one timer is started: ScrollTask runs after 1 ms and then every 50 ms.
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new ScrollTask(this), 1L, 50L);
        }

    }

    /**
     * Restores every per-race value and the sub-screens' state, and rebuilds the layout from
     * pauseImage, so it depends on that image having loaded in the constructor.
     */
    public final void reset() {
        this.roadMap.collided = false;
        this.roadLayer.collided = false;
        readyCounter = 0;
        this.resetPending = true;
        this.mapHeight = screenHeight / 2;
        this.mapTop = screenHeight - this.mapHeight;
        // On 240x320 with a 150-pixel pause image: pauseMenuY = 160 - 75 + 150 - 60 = 175 and
        // pauseMenuX = 120 - 75 + 15 = 60.
        this.pauseMenuY = screenHeight / 2 - this.pauseImage.getHeight() / 2 + this.pauseImage.getHeight()
                - 2 * this.pauseImage.getHeight() / 5;
        this.pauseMenuX = screenWidth / 2 - this.pauseImage.getWidth() / 2 + this.pauseImage.getWidth() / 10;
        // Leaves the race stopped, unpaused and without the ready banner; updateReady counts only
        // while showReady is true.
        running = false;
        bannerFocus = 1;
        lastBanner = 1;
        accelerating = false;
        showReady = false;
        paused = false;
        // Stays 2 until the first running paint maps speedLevel 1 to shift 1.
        speedShift = 2;
        this.pauseMin = 1;
        this.pauseMax = 3;
        this.pauseSelection = 1;
        this.pauseMin = 1;
        this.pauseMax = 3;
        this.pauseSelection = 1;
        this.carSprite.reset();
        this.menuScreen.reset();
        this.sceneManager.reset();
        this.gameOverScreen.reset();
        this.timeTrial.reset();
        this.speedLevel = 1;
        this.turningLeft = false;
        this.turningRight = false;
        this.score = 0;
        this.bestScore = 0;
        this.frameCounter = 1;

        String stored;
        // An empty record gives 0. An unparseable record leaves the 0 set above, and writing it
        // back means the record holds a number afterwards.
        if ((stored = RecordStorage.readValue("MaxScoreOneWay")).length() == 0) {
            this.bestScore = 0;
        } else {
            try {
                this.bestScore = Integer.parseInt(stored);
            } catch (NumberFormatException e) {
            }
        }

        RecordStorage.writeValue("MaxScoreOneWay", "" + this.bestScore);
        // Same starting pose as the field initialisers.
        this.posX = 61928352;
        this.posY = 71134816;
        this.angle = -64;
        this.sliderX = 0;
        this.grassMap.reset();
    }

    protected final void sizeChanged(int width, int height) {
        // Only an exact match with Layout counts as correct; any other size, even a larger one,
        // sets the orientation notice.
        if (width == Layout.width && height == Layout.height) {
            this.orientationOk = true;
        } else {
            this.orientationOk = false;
        }
    }

    /**
     * Leaving the screen stops sound and brings up the pause menu, as the pause key does: the
     * race holds until Resume.
     */
    protected final void hideNotify() {
        super.hideNotify();
        running = false;
        if (this.midlet.isSoundOn && this.midlet.mainMenu.soundOption == 1) {
            this.soundPlayer.stop();
            this.soundPlayer.stopEffect();
        }

        paused = true;
    }

    /**
     * In the game state, layers are drawn in this order: background, road layer, the mode's own
     * layer and HUD, car, speed bar, ready banner, pause menu, banners and back button. Each later
     * layer covers the earlier ones.
     */
    protected final void paint(Graphics graphics) {
        if (!this.orientationOk) {
            int width = this.getWidth();
            int height = this.getHeight();
            graphics.setColor(25, 25, 25);
            graphics.fillRect(0, 0, width, height);
            graphics.setColor(255, 255, 255);
            graphics.drawString("screen orientation change", width / 2, 55, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("is not supported", width / 2, 75, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("Please switch back to", width / 2, 95, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("previous screen orientation", width / 2, 115, Graphics.HCENTER | Graphics.TOP);
            return;
        }
        graphics.setColor(25, 25, 25);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(this.background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(255, 255, 255);
        if (state == stateGame) {
            TrackRenderer layer = this.roadLayer;
            int top = this.mapTop;
            layer.offsetX = 0;
            layer.offsetY = top;
            // A layer without pixels is skipped for the frame, with no collision test. Otherwise a
            // screenWidth x screenHeight/2 alpha image is built on every paint and drawn at
            // mapTop, and the same offsets go to collidesWith so sprites are tested where the
            // image appears.
            if (layer.pixels != null) {
                layer.mapImage = Image.createRGBImage(layer.pixels, screenWidth, screenHeight / 2, true);
                graphics.drawImage(layer.mapImage, 0, top, Graphics.TOP | Graphics.LEFT);
                // Check the selected car against the road layer
                if (layer.canvas.menuScreen.carType == 1) {
                    for (int i = 0; i < 3; i++) {
                        if (layer.canvas.carSprite.carSprites0[i].collidesWith(layer.mapImage, layer.offsetX, layer.offsetY, true)) {
                            layer.collided = true;
                            layer.canvas.roadMap.collided = false;
                        }
                    }
                }
                if (layer.canvas.menuScreen.carType == 2) {
                    for (int i = 0; i < 3; i++) {
                        if (layer.canvas.carSprite.carSprites1[i].collidesWith(layer.mapImage, layer.offsetX, layer.offsetY, true)) {
                            layer.collided = true;
                            layer.canvas.roadMap.collided = false;
                        }
                    }
                }
                if (layer.canvas.menuScreen.carType == 3) {
                    for (int i = 0; i < 3; i++) {
                        if (layer.canvas.carSprite.carSprites2[i].collidesWith(layer.mapImage, layer.offsetX, layer.offsetY, true)) {
                            layer.collided = true;
                            layer.canvas.roadMap.collided = false;
                        }
                    }
                }
            }
            this.roadLayer.render(this.posX, this.posY, this.angle, graphics);
            graphics.setFont(font);
            if (this.sceneManager.mode == 1) {
                TrackRenderer grass = this.grassMap;
                int grassTop = this.mapTop;
                grass.offsetX = 0;
                grass.offsetY = grassTop;
                if (grass.pixels != null) {
                    grass.mapImage = Image.createRGBImage(grass.pixels, screenWidth, screenHeight / 2, true);
                    graphics.drawImage(grass.mapImage, 0, grassTop, Graphics.TOP | Graphics.LEFT);
                    // Grass checks wait until the ready banner is gone, then test all three sprite
                    // arrays. Each hit sets the static CarSprite.collided and plays the effect, so
                    // several hits in one frame play it several times.
                    if (!showReady) {
                        for (int i = 0; i < 3; i++) {
                            if (grass.canvas.carSprite.carSprites0[i].collidesWith(grass.mapImage, grass.offsetX, grass.offsetY, true)) {
                                System.out.println("grassss 1111111111111");
                                CarSprite.collided = true;
                                if (grass.canvas.midlet.isSoundOn && grass.canvas.midlet.mainMenu.soundOption == 1) {
                                    grass.canvas.soundPlayer.playEffect();
                                }
                            }
                        }
                        for (int i = 0; i < 3; i++) {
                            if (grass.canvas.carSprite.carSprites1[i].collidesWith(grass.mapImage, grass.offsetX, grass.offsetY, true)) {
                                System.out.println("grassss 22222222222222");
                                CarSprite.collided = true;
                                if (grass.canvas.midlet.isSoundOn && grass.canvas.midlet.mainMenu.soundOption == 1) {
                                    grass.canvas.soundPlayer.playEffect();
                                }
                            }
                        }
                        for (int i = 0; i < 3; i++) {
                            if (grass.canvas.carSprite.carSprites2[i].collidesWith(grass.mapImage, grass.offsetX, grass.offsetY, true)) {
                                System.out.println("grassss 33333333333333333333");
                                CarSprite.collided = true;
                                if (grass.canvas.midlet.isSoundOn && grass.canvas.midlet.mainMenu.soundOption == 1) {
                                    grass.canvas.soundPlayer.playEffect();
                                }
                            }
                        }
                    }
                }
                this.grassMap.render(this.posX, this.posY, this.angle, graphics);
                // HUD images sit at y = 50 - Resources.topOffset, with the score text a quarter of
                // the width across and a quarter of a font height down.
                graphics.drawImage(scoreImage, 0, 50 - Resources.topOffset, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(0, 0, 0);
                graphics.drawString("" + this.score, screenWidth / 4, 50 - Resources.topOffset + font.getHeight() / 4, Graphics.TOP | Graphics.LEFT);
                if (this.sceneManager.mode == 1) {
                    // frameCounter rises once per paint and, on reaching 10 while running, scores
                    // and returns to 1, giving one point per ten paints. If the race is not
                    // running at 10, the counter passes it and the next chance is at 20.
                    if (this.frameCounter % 10 == 0 && running) {
                        ++this.score;
                        this.frameCounter = 1;
                    } else {
                        ++this.frameCounter;
                    }

                    // Each new best is written to storage as soon as the score rises above it.
                    if (this.score > this.bestScore) {
                        this.bestScore = this.score;
                        RecordStorage.writeValue("MaxScoreOneWay", "" + this.bestScore);
                    }
                }

                graphics.drawImage(this.overlayImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            // Mode 2 draws roadMap through drawMap, then shows the timer image at the right edge
            // and timeTrial's own score instead of score.
            if (this.sceneManager.mode == 2) {
                this.roadMap.drawMap(graphics, 0, this.mapTop);
                this.roadMap.render(this.posX, this.posY, this.angle, graphics);
            }

            this.carSprite.draw(graphics);
            if (this.sceneManager.mode == 2) {
                graphics.drawImage(timerImage, screenWidth - timerImage.getWidth(), 50 - Resources.topOffset, Graphics.TOP | Graphics.LEFT);
                this.timeTrial.draw(graphics);
                graphics.drawImage(scoreImage, 0, 50 - Resources.topOffset, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(0, 0, 0);
                graphics.drawString("" + this.timeTrial.score, screenWidth / 4, 50 - Resources.topOffset + font.getHeight() / 4, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.overlayImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            graphics.drawImage(this.speedBarImage, 0, screenHeight - this.speedBarImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(this.sliderImage, this.sliderX, screenHeight - this.speedBarImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            if (running) {
                // Holding the accelerate key moves the slider along the speed bar
                if (accelerating) {
                    // While the key is held the slider advances a quarter of its width per paint.
                    // With a 100-pixel bar and a 20-pixel slider it steps by 5 while below 85,
                    // then wraps to 0 at level 1.
                    if (this.sliderX < this.speedBarImage.getWidth() - this.sliderImage.getWidth() + this.sliderImage.getWidth() / 4) {
                        this.sliderX += this.sliderImage.getWidth() / 4;
                    } else {
                        this.sliderX = 0;
                        this.speedLevel = 1;
                    }

                    // On a 100-pixel bar, level 3 starts at 66 and level 2 at 33; positions 1 to
                    // 32 leave speedLevel as it was.
                    if (this.sliderX == 0) {
                        this.speedLevel = 1;
                    } else if (this.sliderX >= this.speedBarImage.getWidth() / 3 + this.speedBarImage.getWidth() / 3) {
                        this.speedLevel = 3;
                    } else if (this.sliderX >= this.speedBarImage.getWidth() / 3) {
                        this.speedLevel = 2;
                    }
                }

                // speedShift copies speedLevel on every running frame. Shift 1 doubles the step
                // and shift 3 multiplies it by eight, so level 3 travels four times as far per
                // tick as level 1.
                if (this.speedLevel == 1) {
                    speedShift = 1;
                } else if (this.speedLevel == 2) {
                    speedShift = 2;
                } else if (this.speedLevel == 3) {
                    speedShift = 3;
                }
            }

            if (showReady) {
                graphics.drawImage(readyImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }

            if (paused) {
                this.drawPauseMenu(graphics);
            }

            drawBanners(graphics);
            drawBackButton(graphics);
            return;
        }

        // Other states delegate their drawing; only the menu and scene screens get the back button
        // here.
        if (state == stateIntro) {
            this.introScreen.draw(graphics);
            return;
        }
        if (state == stateMenu) {
            this.menuScreen.draw(graphics);
            drawBackButton(graphics);
            return;
        }
        if (state == stateScene) {
            this.sceneManager.draw(graphics);
            drawBackButton(graphics);
            return;
        }
        if (state == stateGameOver) {
            this.gameOverScreen.draw(graphics);
        }
    }

    /**
     * Acts only while paused. Entry 1 resumes, restarts sound and moves the banner focus to 5;
     * entries 2 and 3 call reset() first, so the next race starts from scratch.
     */
    private void selectPauseOption() {
        if (paused) {
            if (this.pauseSelection == 1) {
                paused = false;
                running = true;
                bannerFocus = 5;
                if (this.midlet.isSoundOn && this.midlet.mainMenu.soundOption == 1) {
                    this.soundPlayer.play();
                }
            } else if (this.pauseSelection == 2) {
                this.reset();
                state = stateMenu;
            } else if (this.pauseSelection == 3) {
                this.reset();
                this.midlet.StartMenuScreen();
            }
        }
    }

    /**
     * Boxes are a fifth of the image width square, spaced a fifth plus a tenth apart. A 150-pixel
     * image gives 30-pixel boxes at x 60, 105 and 150, and only the selected box is outlined in
     * orange.
     */
    private void drawPauseMenu(Graphics graphics) {
        int itemX = this.pauseMenuX;
        graphics.drawImage(this.pauseImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        for (int i = 0; i < 3; i++) {
            if (this.pauseSelection == i + 1) {
                graphics.setColor(255, 114, 0);
                graphics.drawRect(itemX, this.pauseMenuY, this.pauseImage.getWidth() / 5, this.pauseImage.getWidth() / 5);
            }
            itemX = itemX + this.pauseImage.getWidth() / 5 + this.pauseImage.getWidth() / 5 / 2;
        }
    }

    /**
     * Does nothing while the orientation flag is cleared. In a race, -1 pauses when not paused, -3
     * and -4 cycle the selection while paused, -5 confirms it and -7 opens the midlet's start
     * menu.
     */
    protected final void keyPressed(int keyCode) {
        if (this.orientationOk) {
            if (state == stateGame) {
                switch (keyCode) {
                    case -7:
                        this.midlet.StartMenuScreen();
                        break;
                    case -5:
                        this.selectPauseOption();
                        break;
                    case -4:
                        if (paused) {
                            ++this.pauseSelection;
                            if (this.pauseSelection > this.pauseMax) {
                                this.pauseSelection = this.pauseMin;
                            }
                        }
                        break;
                    case -3:
                        if (paused) {
                            --this.pauseSelection;
                            if (this.pauseSelection < this.pauseMin) {
                                this.pauseSelection = this.pauseMax;
                            }
                        }
                        break;
                    case -1:
                        if (!paused) {
                            // Focuses the top banner before openAd, which also pauses and silences
                            // the game.
                            bannerFocus = 0;
                            paused = true;
                            running = false;
                            this.openAd();
                        }
                        break;
                    case KEY_NUM4:
                        // KEY_NUM4..6 and 102..104 ('f', 'g', 'h') are left, accelerate, right.
                        // steerFrame 0 is the left pose and 3 the right.
                        this.turningLeft = true;
                        this.carSprite.steerFrame = 0;
                        this.carSprite.turnState = 0;
                        break;
                    case KEY_NUM5:
                        accelerating = true;
                        break;
                    case KEY_NUM6:
                        this.turningRight = true;
                        this.carSprite.steerFrame = 3;
                        this.carSprite.turnState = 3;
                        break;
                    case 102:
                        this.turningLeft = true;
                        this.carSprite.steerFrame = 0;
                        this.carSprite.turnState = 0;
                        break;
                    case 103:
                        accelerating = true;
                        break;
                    case 104:
                        this.turningRight = true;
                        this.carSprite.steerFrame = 3;
                        this.carSprite.turnState = 3;
                        break;
                    default:
                        break;
                }
                this.repaint();
            } else if (state == stateIntro) {
                this.introScreen.keyPressed(keyCode);
            } else if (state == stateMenu) {
                this.menuScreen.keyPressed(keyCode);
            } else if (state == stateScene) {
                this.sceneManager.keyPressed(keyCode);
            } else if (state == stateGameOver) {
                this.gameOverScreen.keyPressed(keyCode);
            }

            this.repaint();
        }

    }

    /**
     * Releasing a steering key clears only that side's flag and sets steerFrame 2 and turnState 1,
     * the same for either side.
     */
    protected final void keyReleased(int keyCode) {
        if (this.orientationOk && state == stateGame) {
            switch (keyCode) {
                case -7:
                    this.midlet.StartMenuScreen();
                    break;
                case KEY_NUM4:
                    this.turningLeft = false;
                    this.carSprite.steerFrame = 2;
                    this.carSprite.turnState = 1;
                    break;
                case KEY_NUM5:
                    accelerating = false;
                    break;
                case KEY_NUM6:
                    this.turningRight = false;
                    this.carSprite.steerFrame = 2;
                    this.carSprite.turnState = 1;
                    break;
                case 102:
                    this.turningLeft = false;
                    this.carSprite.steerFrame = 2;
                    this.carSprite.turnState = 1;
                    break;
                case 103:
                    accelerating = false;
                    break;
                case 104:
                    this.turningRight = false;
                    this.carSprite.steerFrame = 2;
                    this.carSprite.turnState = 1;
                    break;
                default:
                    break;
            }
            this.repaint();
        }

    }

    /**
     * Draws the icon in the bottom-right corner; pointerPressed uses the same rectangle to call
     * goBack.
     */
    private static void drawBackButton(Graphics graphics) {
        graphics.drawImage(ImageUtil.cornerIcon, screenWidth - ImageUtil.cornerIcon.getWidth(),
                screenHeight - ImageUtil.cornerIcon.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    private static void drawBanners(Graphics graphics) {
        // Any exception while drawing banners is swallowed, so paint still completes.
        try {
            if (bannerFocus == 0) {
                graphics.setColor(246, 234, 46);
                graphics.fillRect(0, 35 - bannerOffset, Resources.bottomBanner.getWidth(), 2);
            }

            // While lastBanner is 1, bannerFocus 2 fills a yellow strip at the bottom banner
            // position.
            if (bannerFocus == lastBanner + 1) {
                graphics.setColor(246, 234, 46);
                graphics.fillRect(0, screenHeight - 50 - 2 + bannerOffset, Resources.topBanner.getWidth(), Resources.topBanner.getHeight());
            }

            if (bannerVisible[0]) {
                // Anchored bottom-left, so 35 - bannerOffset is the top banner's bottom edge.
                graphics.drawImage(Resources.topBanner, 0, 35 - bannerOffset, Graphics.BOTTOM | Graphics.LEFT);
            }

            if (bannerVisible[1]) {
                graphics.drawImage(Resources.bottomBanner, 0, screenHeight - 50 + bannerOffset, Graphics.TOP | Graphics.LEFT);
            }
        } catch (Exception e) {
        }
    }

    /**
     * From the menu it opens the midlet's start menu; from scene, game or game over it returns to
     * the menu state. Intro keeps its state. reset() and the sound stop run in every case.
     */
    public final void goBack() {
        if (state == stateMenu) {
            this.midlet.StartMenuScreen();
        } else if (state == stateScene) {
            state = stateMenu;
        } else if (state == stateGame) {
            state = stateMenu;
        } else if (state == stateGameOver) {
            state = stateMenu;
        }

        this.reset();
        if (this.midlet.isSoundOn && this.midlet.mainMenu.soundOption == 1) {
            this.soundPlayer.stop();
            this.soundPlayer.stopEffect();
        }
    }

    protected final void pointerPressed(int x, int y) {
        if (state != stateIntro) {
            // A tap on the corner icon goes back, and a tap above the HUD line during a race or
            // game over opens the link.
            if (x > screenWidth - ImageUtil.cornerIcon.getWidth() && y > screenHeight - ImageUtil.cornerIcon.getHeight()) {
                this.goBack();
            } else if (y < 50 - Resources.topOffset && (state == stateGame || state == stateGameOver)) {
                System.out.println("Top ADS");
                this.openAd();
            }

            // A tap exactly at screenWidth / 2 steers neither way. Steering also needs y between
            // 50 and the speed bar top, no pause and no ready banner.
            if (x < screenWidth / 2 && !paused && y > 50 && y < screenHeight - this.speedBarImage.getHeight() && !showReady && state == stateGame) {
                this.turningLeft = true;
                this.carSprite.turnState = 0;
                this.carSprite.steerFrame = 0;
            }

            if (x > screenWidth / 2 && !paused && y > 50 && y < screenHeight - this.speedBarImage.getHeight() && !showReady && state == stateGame) {
                this.turningRight = true;
                this.carSprite.turnState = 3;
                this.carSprite.steerFrame = 3;
            }
        } else if (state == stateIntro) {
            this.introScreen.pointerPressed(x, y);
        }

    }

    protected final void pointerReleased(int x, int y) {
        if (this.orientationOk) {
            if (state == stateGame) {
                if (paused && x > screenWidth / 2 - this.pauseImage.getWidth() / 2 && x < screenWidth / 2 + this.pauseImage.getWidth() / 2
                        && y > screenHeight / 2 - this.pauseImage.getHeight() / 2 && y < screenHeight / 2 + this.pauseImage.getHeight() / 2) {
                    // With a 150-pixel image at pauseMenuX 60, the entry is (x - 60) / 50 + 1.
                    // Java division truncates toward zero, so a tap at x = 50 gives 0 and selects
                    // entry 1, and taps from 46 to 194 give entries 1 to 3.
                    this.pauseSelection = (x - this.pauseMenuX) / (this.pauseImage.getWidth() / 3) + 1;
                    this.selectPauseOption();
                }

                // The release clears the steering flag for the half where the finger lifts.
                if (x < screenWidth / 2 && !paused && y > 50 && y < screenHeight - this.speedBarImage.getHeight() && !showReady) {
                    this.turningLeft = false;
                    this.carSprite.turnState = 1;
                    this.carSprite.steerFrame = 2;
                }

                if (x > screenWidth / 2 && !paused && y > 50 && y < screenHeight - this.speedBarImage.getHeight() && !showReady) {
                    this.turningRight = false;
                    this.carSprite.turnState = 1;
                    this.carSprite.steerFrame = 2;
                }
            } else if (state == stateMenu) {
                this.menuScreen.pointerReleased(x, y);
            } else if (state == stateScene) {
                this.sceneManager.pointerReleased(x, y);
            } else if (state == stateGameOver) {
                this.gameOverScreen.pointerReleased(x, y);
            }

        }
    }

    protected final void pointerDragged(int x, int y) {
        // With a 100-pixel bar and a 20-pixel slider, x must be below 80. speedLevel = x / 33 + 1,
        // so x = 40 gives 2 and x = 79 gives 3.
        if (!this.roadMap.collided && this.roadLayer.collided && y > screenHeight - this.sliderImage.getHeight()
                && x < this.speedBarImage.getWidth() - this.sliderImage.getWidth() && state == stateGame && running) {
            this.speedLevel = x / (this.speedBarImage.getWidth() / 3) + 1;
            this.sliderX = x;
        }
    }

    /**
     * Pauses and silences the game before platformRequest; an exception is swallowed and the game
     * stays paused.
     */
    private void openAd() {
        paused = true;
        running = false;
        if (this.midlet.isSoundOn && this.midlet.mainMenu.soundOption == 1) {
            this.soundPlayer.stop();
            this.soundPlayer.stopEffect();
        }

        try {
            this.midlet.platformRequest(Resources.adUrl);
        } catch (Exception e) {
        }
    }

    // Hides the "ready" banner after 20 ticks and starts the race
    public final void updateReady() {
        // Counts only while the banner shows and the game is not paused. Reaching 20 also
        // restarts sound when enabled.
        if (showReady && !paused) {
            ++readyCounter;
        }

        // Tested on every call, so it fires on the call that raises readyCounter to 20.
        if (readyCounter == 20) {
            showReady = false;
            readyCounter = 0;
            running = true;
            if (this.midlet.isSoundOn && this.midlet.mainMenu.soundOption == 1) {
                this.soundPlayer.play();
            }
        }
    }

    public final void update() {
        // Turning happens only while running in the game state, by speedLevel per call, so level 3
        // turns three times as fast as level 1.
        if (this.turningLeft && running && state == stateGame) {
            this.angle -= this.speedLevel;
        }

        if (this.turningRight && running && state == stateGame) {
            this.angle += this.speedLevel;
        }

        if (running && !paused) {
            // Each step is the TrigTable value for the heading shifted left by speedShift.
            this.posX += TrigTable.cos(this.angle) << speedShift;
            this.posY += TrigTable.sin(this.angle) << speedShift;
        }

        // The new view sizes are applied here, on the first update after reset().
        if (this.resetPending) {
            this.resetPending = false;
            this.grassMap.setViewSize(screenWidth, this.mapHeight);
            this.roadLayer.setViewSize(screenWidth, this.mapHeight);
            this.roadMap.setViewSize(screenWidth, this.mapHeight);
        }
    }
}

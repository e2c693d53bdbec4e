/*
 * Runs a brick-breaker game as one Android screen whose int field state moves between a main menu,
 * a level menu, play and a result screen. onCreate prepares sound, music and ads, and Start sizes
 * every paint, sprite and button from the screen size. StartGame turns one level of Brick_Pattern
 * into a grid of brick instances. Step then moves the bat and balls, bounces them off walls, bat
 * and bricks, applies brick effects, counts lives and adds elapsed milliseconds to the level's
 * time. onTouch and BackPressed switch states, and Draw renders the current state. Finished levels
 * store their time and unlock the next level through SingleScore.
 */
package com.ixvofen.brickbreaker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixvofen.nudge.Button;
import com.ixvofen.nudge.Instance;
import com.ixvofen.nudge.Screen;
import com.ixvofen.nudge.Share;
import com.ixvofen.nudge.SingleScore;
import com.ixvofen.nudge.Sprite;
import com.oblemex.breaker.R;

import java.util.ArrayList;

/**
 * One activity holds all game state. Step, onTouch, BackPressed and GameOver are synchronized on
 * this instance, so a touch cannot change the lists or bricks halfway through a physics step.
 */
public class MainGame extends Screen {
    /**
     * Reused by renderBackground for both background layers; its colour is reset before each layer
     * is drawn.
     */
    Paint background_shader=new Paint();
    Paint Title_Paint =new Paint();
    Paint SubTitle_Paint =new Paint();
    Paint Gameover_Score_Paint =new Paint();
    Paint Instruction_Paint=new Paint();
    /**
     * Fills the side and top borders. Black_dark_shader then darkens the upper half of the top
     * border, where the mute and pause buttons sit.
     */
    Paint Black_shader=new Paint();
    Paint Black_dark_shader =new Paint();
    Sprite wall_sprite;
    Sprite gameover;
    Instance bat;
    /**
     * Balls in play. infinite_loop_timer is kept parallel to this list: entry i counts
     * unbreakable-brick contacts for ball i. add_ball appends to both, and every removal removes
     * the same index from both.
     */
    ArrayList<Instance> balls=new ArrayList<>();
    /**
     * Reset to 0 when the ball touches the bat. It grows by one each step the ball overlaps an s1
     * brick. Once it passes infiniteloop_timout, Step swaps the ball for a fresh one.
     */
    ArrayList<Integer> infinite_loop_timer =new ArrayList<>();
    Sprite life;
    Sprite music_on;
    Sprite music_off;
    Sprite sound_off;
    Sprite sound_on;
    Sprite score_cup;
    Sprite cloud_sprite;
    Sprite cloud_sprite2;
    Button btn_Exit;
    Button btn_Play;
    Button btn_Next;
    Button btn_Replay;
    Button btn_Share;
    Button btn_music_mute;
    Button btn_sound_mute;
    Button btn_Home;
    Button btn_pause;
    Button btn_Rate;
    SingleScore ScoreManager;
    /**
     * Values that state can hold. Draw, onTouch and BackPressed each branch on them.
     */
    final int MENU=0, GAMEPLAY=1, LEVELMENU=2, GAMEOVER=3;//States
    int state=MENU;
    /**
     * Set only through pause() and togglePause. While true, Step freezes play and Draw shows the
     * paused text.
     */
    boolean pause=false;
    /**
     * True from StartGame, and again after a lost ball, until the next touch down in GAMEPLAY.
     * While true, Step moves nothing and the timer does not run.
     */
    boolean notstarted=true;
    /**
     * False means the next timer gap of more than 10 ms is discarded instead of added to the level
     * time. StartGame, the first touch and resuming all clear it.
     */
    boolean firstTimerUpdateRemoved =false;
    boolean sound_muted=false;
    boolean music_muted=false;
    /**
     * Height of the black band at the top, set in Start to 15% of the screen height. Balls bounce
     * when their y goes above it, and brick row 0 starts at it.
     */
    int top_border;
    /**
     * Width of the black side bands, 5 dp. It serves as the horizontal bounce line and as the left
     * offset of brick column 0.
     */
    int side_borders;
    /**
     * SoundPool ids from onCreate. Every play call first checks that the id is non-zero and that
     * sound effects are not muted.
     */
    int sound_success,sound_bounce,sound_ballout,sound_gameover,sound_reject;
    SoundPool sp;
    MediaPlayer music;
    Bitmap background;
    /**
     * Counts calls to GameOver, wins and losses alike. It is reset after an interstitial is
     * requested.
     */
    int ad_counter=0;
    int level_circles_border_px;
    /**
     * Upper limit that an s4 brick can raise lives_left to. StartGame starts each level at 3.
     */
    int maximum_lifes=4;
    /**
     * A ball is replaced once its counter exceeds this. With 10, the 11th step of s1 contact
     * without a bat touch in between triggers the swap.
     */
    int infiniteloop_timout=10;
    /**
     * Indexed by brick code minus 1. For example, b1 (1) selects brick1 at index 0, and s4 (8)
     * selects special4 at index 7. The order must therefore match the code constants below.
     */
    final int[] brick_img_reference =new int[]{R.drawable.brick1, R.drawable.brick2, R.drawable.brick3, R.drawable.brick4, R.drawable.special1, R.drawable.special2, R.drawable.special3, R.drawable.special4};
    int lives_left;
    /**
     * Brick codes used in Brick_Pattern. 0 means no brick; 1 to 8 map into brick_img_reference.
     */
    final int __=0;//empty
    final int b1=1;//brick1
    final int b2=2;//brick2
    final int b3=3;//brick3
    final int b4=4;//brick4
    final int s1=5;//special1 - unbreakable brick
    final int s2=6;//special2 - large bat
    final int s3=7;//special3 - extra ball
    final int s4=8;//special4 - extra life

    /**
     * Levels are indexed as [level][row][column]. Each level has 8 to 14 rows. StartGame and Step
     * take the column count from row 0, so every row of a level must be as wide as its first.
     * Every level here has 10 columns, which is what the brick width in StartGame is sized for.
     * Adding a level here also adds a level button and a time slot, because those arrays are sized
     * from this one.
     */
    final int[][][] Brick_Pattern ={
            //level0
            {{__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,b1,b1,b1,b1,b1,b1,b1,b1,__},
                    {__,b1,__,s4,__,__,s3,__,b1,__},
                    {__,b1,b4,b4,__,__,b4,b4,b1,__},
                    {__,b1,b4,b4,__,__,b4,b4,b1,__},
                    {__,b1,__,s3,__,__,s4,__,b1,__},
                    {__,b1,b1,b1,b1,b1,b1,b1,b1,__}},
            //level1
            {{__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,b4,b4,__,__,__,__,b1,b1,__},
                    {__,b4,b4,b2,b2,b2,b2,b1,b1,__},
                    {__,b4,b4,s3,b2,s2,s3,b1,b1,__},
                    {__,b4,b4,b2,b2,b2,b2,b1,b1,__},
                    {__,b4,b4,__,__,__,__,b1,b1,__},
                    {__,b4,b4,__,__,__,__,b1,b1,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,s1,__,__,s1,__,__,__}},
            //level2
            {{__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,b2,b2,b2,b2,__,__,__},
                    {__,__,b2,b2,b2,b2,b2,b2,__,__},
                    {__,__,b2,b2,s4,b2,b2,b2,__,__},
                    {__,b2,b2,b2,b2,s2,b2,b2,b2,__},
                    {__,b4,b4,__,b3,b3,__,b4,b4,__},
                    {__,b4,b4,s1,b3,b3,s1,b4,b4,__}},
            //level3
            {{__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,b2,b2,b2,b2,__,__,__},
                    {__,__,b2,b2,b2,b2,b2,b2,__,__},
                    {__,__,b2,s1,s1,s1,s1,b2,__,__},
                    {__,b2,b2,b2,s3,s2,b2,b2,b2,__},
                    {__,b4,b4,b4,b4,b4,b4,b4,b4,__},
                    {b1,b4,b4,s1,b4,b4,s1,b4,b4,b1},
                    {b1,b1,b1,b1,b1,b1,b1,b1,b1,b1},
                    {s3,__,__,__,__,__,__,__,__,s3},
                    {b1,__,__,__,__,__,__,__,__,b1},
                    {s1,__,__,__,__,__,__,__,__,s1}},
            //level4
            {{b1,b1,b1,b1,b1,b1,b1,b1,b1,b1},
                    {b1,__,__,__,__,__,__,__,__,b1},
                    {b1,__,b3,b3,b3,b3,b3,b3,__,b1},
                    {b1,__,s2,b3,b3,b3,b3,s4,__,b1},
                    {b1,__,s1,s1,b2,b2,s1,s1,__,b1},
                    {b1,__,b3,b3,s3,s3,b3,b3,__,b1},
                    {b1,__,__,b4,b2,b2,b4,__,__,b1},
                    {b1,__,__,b4,s1,s1,b4,__,__,b1},
                    {b1,__,__,__,b2,b2,__,__,__,b1},
                    {b1,__,__,__,b2,b2,__,__,__,b1},
                    {b1,__,__,__,__,__,__,__,__,b1},
                    {b1,b1,b1,b1,b1,b1,b1,b1,b1,b1}},
            //level5
            {{b1,b1,b1,b1,b1,b1,b1,b1,b1,b1},
                    {b1,__,__,__,__,b2,__,__,__,b1},
                    {b1,__,__,__,__,b1,b1,__,__,b1},
                    {b1,__,__,__,b1,b2,__,__,__,b1},
                    {b1,__,__,__,b1,b2,__,__,__,b1},
                    {b1,__,__,__,__,b1,__,__,__,b1},
                    {b1,__,__,__,__,b2,b1,__,__,b1},
                    {b1,__,__,__,b1,b2,b1,__,__,b1},
                    {b1,__,__,__,b1,b2,__,__,__,b1},
                    {b1,__,__,__,__,b1,__,__,__,b1},
                    {b1,__,s3,__,__,__,__,s3,__,b1},
                    {b1,b1,b1,b1,b1,b1,b1,b1,b1,b1}},
            //level6
            {{__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,b3,b3,__,__,__,__},
                    {__,__,__,b3,b3,b3,b3,__,__,__},
                    {__,__,b3,b3,b3,b3,b3,b3,__,__},
                    {__,__,b3,b3,s3,b3,b3,b3,__,__},
                    {__,__,b3,b3,b3,b3,b3,b3,__,__},
                    {__,__,b3,b3,b3,s2,b3,b3,__,__},
                    {__,__,b3,b3,b3,b3,b3,b3,__,__},
                    {__,__,__,b3,b3,b3,b3,__,__,__},
                    {__,s1,__,__,b3,b3,__,__,s1,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__}},
            //level7
            {{__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {b2,b2,__,__,__,__,__,__,b2,b2},
                    {b2,b2,__,__,__,__,__,__,b2,b2},
                    {b2,b2,__,__,b3,b3,__,__,b2,b2},
                    {__,__,__,__,__,__,__,__,__,__},
                    {b2,b2,__,__,__,__,__,__,b2,b2},
                    {b2,b2,__,__,__,__,__,__,b2,b2},
                    {b2,b2,__,__,s3,s3,__,__,b2,b2},
                    {b1,b1,b1,b1,b1,b1,b1,b1,b1,b1},
                    {b1,b1,b1,s1,s1,s1,s1,b1,b1,b1}},
            //level8
            {{__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,b3,b3,__,__,__,__},
                    {__,__,__,__,b3,b3,__,__,__,__},
                    {__,__,__,__,b2,b2,__,__,__,__},
                    {__,__,__,__,b2,b2,__,__,__,__},
                    {__,__,__,b1,b1,b1,b1,__,__,__},
                    {__,__,__,b1,b1,b1,b1,__,__,__},
                    {__,__,__,b1,b1,b1,b1,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {b4,b4,b4,s1,s3,s4,s1,b4,b4,b4},
                    {b4,b4,b4,s1,s1,s1,s1,b4,b4,b4},
                    {b4,b4,b4,b4,b4,b4,b4,b4,b4,b4},
                    {__,__,__,__,b4,b4,__,__,__,__}},
            //level9
            {{__,__,__,__,s4,s4,__,__,__,__},
                    {__,__,__,s1,__,__,s1,__,__,__},
                    {b1,b2,b1,b2,b1,b2,b1,b2,b1,b2},
                    {__,__,s2,__,__,__,__,s2,__,__},
                    {b4,b4,b4,b4,b4,b4,b4,b4,b4,b4},
                    {__,__,__,__,s3,s3,__,__,__,__},
                    {__,__,__,b1,b1,b1,b1,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__}},
            //level10
            {{b2,b2,b2,b2,b2,b2,b2,b2,b2,b2},
                    {b2,b1,b1,b1,s4,s3,b1,b1,b1,b2},
                    {b2,b1,__,s1,s1,s1,s1,__,b1,b2},
                    {b2,b1,__,__,s1,s1,__,__,b1,b2},
                    {b2,b1,__,__,s1,s1,__,__,b1,b2},
                    {b2,b1,__,__,s1,s1,__,__,b1,b2},
                    {b2,b1,__,__,s3,s3,__,__,b1,b2},
                    {b2,b1,__,__,__,__,__,__,b1,b2},
                    {b2,b1,__,__,__,__,__,__,b1,b2},
                    {b2,b1,__,__,__,__,__,__,b1,b2},
                    {b2,b1,__,__,__,__,__,__,b1,b2},
                    {b2,b1,__,__,__,__,__,__,b1,b2},
                    {b2,b1,__,__,__,__,__,__,b1,b2},
                    {b2,b1,__,__,__,__,__,__,b1,b2}},
            //level11
            {{__,__,__,s1,s1,s1,s1,s1,s1,s1},
                    {__,__,__,__,__,__,__,__,__,s1},
                    {__,__,__,__,__,__,__,__,__,s1},
                    {__,__,__,__,__,__,__,__,__,s1},
                    {__,__,__,__,__,b1,b1,b1,b1,s1},
                    {__,__,__,s1,s1,s4,b1,b1,b1,s1},
                    {__,__,__,s1,s1,s1,s1,s1,b1,s1},
                    {__,__,__,s1,s1,s2,b2,b2,b2,s1},
                    {__,__,__,s1,s1,b2,b2,b2,b2,s1},
                    {__,__,__,s1,s1,b2,b2,b2,b2,s1},
                    {__,__,__,s1,s1,s1,s1,s1,s1,s1},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__}},
            //level12
            {{__,__,__,__,__,__,__,__,__,__},
                    {b1,b1,b1,b1,b1,b1,b1,b1,b1,b1},
                    {b1,b1,s1,__,s3,s3,__,s1,b1,b1},
                    {b2,b1,__,s1,__,__,s1,__,b1,b2},
                    {b2,b1,__,s1,s4,s4,s1,__,b1,b2},
                    {__,b2,b1,__,s1,s1,__,b1,b2,__},
                    {__,b2,b1,__,s1,s1,__,b1,b2,__},
                    {__,__,b2,b1,__,__,b1,b2,__,__},
                    {__,__,b2,b1,__,__,b1,b2,__,__},
                    {__,__,__,b2,b1,b1,b2,__,__,__},
                    {__,__,__,b2,b2,b2,b2,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__}},
            //level13
            {{s1,s1,s1,s1,s1,s1,s1,s1,s1,s1},
                    {s1,s3,b2,b2,b2,b2,b2,b2,b2,s1},
                    {s1,b2,b2,b2,b2,b2,b2,b2,s4,s1},
                    {s1,b2,b2,b2,b2,b2,b2,b2,b2,s1},
                    {s1,b1,b1,s1,s1,s1,s1,s1,s1,s1},
                    {s1,b1,b1,b1,b1,b1,b1,b1,b1,b1},
                    {s1,b1,b1,b1,b1,b1,b1,b1,__,__},
                    {s1,s4,b1,b1,b1,b1,b1,b1,__,__},
                    {s1,s1,s1,s1,s1,s1,s1,s1,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__}},
            //level14
            {{s1,s1,s1,s1,__,__,s1,s1,s1,s1},
                    {s4,b1,b1,b1,__,__,b2,b2,b2,b2},
                    {b1,b1,b1,b1,__,__,b2,b2,b2,s3},
                    {s1,s1,s1,s1,__,__,s1,s1,s1,s1},
                    {b2,b2,b2,b2,__,__,b1,b1,b1,s4},
                    {b2,b2,b2,b2,__,__,b1,b1,b1,b1},
                    {s1,s1,s1,s1,__,__,s1,s1,s1,s1},
                    {b1,b1,b1,b1,__,__,b2,b2,b2,b2},
                    {s3,b1,b1,b1,__,__,b2,b2,b2,b2},
                    {s1,s1,s1,s1,__,__,s1,s1,s1,s1},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__}},
            //level15
            {{b4,b4,b4,b4,b4,b4,b4,b4,b4,b4},
                    {b4,__,__,__,__,__,__,__,b2,b1},
                    {__,__,__,__,__,__,__,b2,b1,b1},
                    {__,__,__,__,__,b3,b2,b1,b1,s4},
                    {__,s1,b3,b3,b3,b2,b1,b1,b1,b1},
                    {__,s1,b3,b3,b2,b1,b1,b1,b1,b1},
                    {__,s1,b3,b2,b1,b1,b1,b1,s3,b1},
                    {__,s1,b2,b1,b1,b1,s4,b1,b1,b1},
                    {__,s1,b1,b1,b1,b1,b1,b1,b1,b1},
                    {__,s1,b2,b2,b2,b2,b2,b2,b2,b2},
                    {__,s1,s1,s1,s1,s1,s1,s1,s1,s1},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__}},
            //level16
            {{__,__,__,b4,b4,b4,b4,__,__,__},
                    {__,__,__,b4,b4,b4,b4,__,__,__},
                    {__,__,b4,b1,b1,b1,b1,b4,__,__},
                    {__,b4,b1,b1,s1,b1,b1,b1,b4,__},
                    {b4,b1,b1,s1,s4,s3,s1,b1,b1,b4},
                    {b4,b1,b1,s1,s4,s4,s1,b1,b1,b4},
                    {b4,b1,b1,s1,s1,s1,s1,b1,b1,b4},
                    {b4,b4,b4,b4,b1,b1,b4,b4,b4,b4},
                    {__,__,s1,s1,b4,b4,s1,s1,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__}},
            //level17
            {{s1,__,__,__,__,s1,__,__,__,__},
                    {s1,__,__,__,__,s1,__,__,__,__},
                    {s1,__,__,__,__,s1,__,s1,s1,__},
                    {s1,__,__,s1,__,s1,__,s1,s2,__},
                    {s1,__,__,s1,__,s1,__,s1,__,__},
                    {s1,__,__,s1,__,__,__,s1,__,__},
                    {s1,__,__,s1,__,s1,__,s1,__,__},
                    {s1,b3,b2,s1,__,__,__,s1,__,__},
                    {s1,b1,b4,s1,s4,__,__,s1,__,__},
                    {s1,s1,s1,s1,s1,s1,s1,s1,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__}},
            //level18
            {{s1,__,__,__,s1,__,__,b3,b3,b3},
                    {s1,__,__,__,s1,__,__,b3,b3,b3},
                    {s1,__,__,__,s1,__,__,b3,b3,b3},
                    {s1,__,s1,__,b4,__,s1,b3,b3,b3},
                    {s1,b1,s1,__,b4,__,s1,b3,b3,__},
                    {s1,b1,s1,__,s1,__,s1,b3,b3,__},
                    {s1,s4,s1,b2,s1,__,s1,b3,b3,__},
                    {s1,s4,s1,b2,s1,s4,s1,b3,b3,__},
                    {s1,s1,s1,s1,s1,s1,s1,s1,s1,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__}},
            //level19
            {{s1,s1,s1,s1,s1,s1,s1,s1,s1,s1},
                    {s1,b3,b3,__,s1,__,__,__,__,__},
                    {s1,s4,__,__,__,__,__,__,__,__},
                    {s1,s1,s1,s1,s1,s1,s1,s1,s1,__},
                    {s1,__,__,__,__,s1,__,__,s4,__},
                    {s1,__,__,__,__,__,__,__,__,s1},
                    {s1,__,__,__,__,__,__,__,__,__},
                    {s1,__,s1,s1,s1,s1,s1,s1,s1,s1},
                    {s1,__,__,__,__,__,__,__,__,__},
                    {s1,s1,__,__,__,__,__,__,__,__},
                    {s1,__,__,__,__,__,__,__,__,__},
                    {s1,s1,s1,s1,s1,s1,s1,s1,__,__},
                    {__,__,__,__,__,__,__,__,__,__},
                    {__,__,__,__,__,__,__,__,__,__}}

    };
    /**
     * One circular selector per level, created in Start. Their lock and top-score display is
     * refreshed from storage by Levelmenu and by the Next button.
     */
    level_button Level_Buttons[]=new level_button[Brick_Pattern.length];
    int[] Top_scores=new int[Brick_Pattern.length];
    /**
     * Marker value. A level counts as unlocked only when its stored "unlock"+index score equals
     * exactly this number. Any other stored value, including none, leaves it locked.
     */
    int unlocked=12145;

    /**
     * Sets up what does not depend on screen size: a portrait lock, sensors, the ad request, the
     * banner unit, the sound effects and the first music player.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //lock to portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Start sensors
        initialiseAccelerometer();

        //Prepare interstitial ad
        if (getResources().getString(R.string.InterstitialAd_unit_id).length() > 0) {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getResources().getString(R.string.InterstitialAd_unit_id));
            adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR) // All emulators
                    .addTestDevice("27D6F7C72B12B0A3E8C68431F6C2EB85")
                    .addTestDevice("9135DF441A101AA2D113C6C57D54FFBA")
                    .addTestDevice("63B994A341BEEB0B3431BE5F71469EFE")
                    .addTestDevice("8C3E6BB4A9D29AB1DC13AECC5005B754")
                    .addTestDevice("7B6EC6FB6CF963EF5F14E8E729F97507")
                    .build();
        }


        //Initiate Banner ad
        BANNER_AD_UNIT_ID = getResources().getString(R.string.BannerAd_unit_id);
        showBanner(false);

        // The hardware volume keys then control the music stream, which is the stream SoundPool is
        // given below.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //Load sfx
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        sound_ballout=sp.load(activity, R.raw.ballout, 1);
        sound_bounce=sp.load(activity, R.raw.bounce, 1);
        sound_gameover=sp.load(activity, R.raw.gameover, 1);
        sound_success=sp.load(activity, R.raw.success, 1);
        sound_reject=sp.load(activity, R.raw.reject, 1);

        // A player exists from the start, so StopMusic and PlayMusic's release always have an
        // object to work on, even before the first game.
        music=MediaPlayer.create(activity, R.raw.music);


    }
    private InterstitialAd interstitial;
    AdRequest adRequest;
    /**
     * Called from GameOver every few game overs. The interstitial calls are posted to the UI
     * thread. A load starts only if no ad is loaded yet, and the listener shows the ad once its
     * load completes.
     */
    public void openAd(){
        if (getResources().getString(R.string.InterstitialAd_unit_id).length() > 0) {
            runOnUiThread(new Runnable() {
                public void run() {
                    //Load the ad if needed and show it once loaded
                    if (!interstitial.isLoaded()) {
                        interstitial.loadAd(adRequest);
                    }
                    interstitial.setAdListener(new AdListener() {
                        public void onAdLoaded() {
                            interstitial.show();
                        }
                    });
                }
            });
        }
    }
    /**
     * Builds every paint, sprite and button that Draw, Step and onTouch use. Positions and sizes
     * are fractions of ScreenWidth and ScreenHeight, or dp values, so the layout scales with the
     * device.
     */
    @Override
    public void Start() {
        super.Start();
        Typeface SCRIPTBL= Typeface.createFromAsset(getAssets(), "SCRIPTBL.TTF");
        Typeface FORTE= Typeface.createFromAsset(getAssets(), "forte.ttf");

        // ############################# Title Paint setup #############################
        Title_Paint.setTextSize(dpToPx(38));
        Title_Paint.setAntiAlias(true);
        Title_Paint.setColor(getResources().getColor(R.color.yellow));
        Title_Paint.setTypeface(SCRIPTBL);
        // ############################# Subtitle_Paint setup #############################
        SubTitle_Paint.setTextSize(dpToPx(20));
        SubTitle_Paint.setAntiAlias(true);
        SubTitle_Paint.setColor(getResources().getColor(R.color.red));
        SubTitle_Paint.setTypeface(Typeface.DEFAULT_BOLD);
        // ############################# gameover_Score_Paint setup #############################
        Gameover_Score_Paint.setTextSize(dpToPx(50));
        Gameover_Score_Paint.setAntiAlias(true);
        Gameover_Score_Paint.setColor(getResources().getColor(R.color.green));
        Gameover_Score_Paint.setTypeface(SCRIPTBL);
        // ############################# Instruction Paint setup #############################
        Instruction_Paint.setTextSize(dpToPx(38));
        Instruction_Paint.setAntiAlias(true);
        Instruction_Paint.setColor(getResources().getColor(R.color.trans_black));
        Instruction_Paint.setTypeface(FORTE);
        // ############################# Black_shader setup #############################
        Black_shader.setColor(getResources().getColor(R.color.black));
        // ############################# Black_dark_shader setup #############################
        Black_dark_shader.setColor(getResources().getColor(R.color.black_dark));



        ScoreManager = new SingleScore(this);
        // For example, a 1920 px tall screen gives a 288 px top border. The mute and pause buttons
        // are centred at 72 px, a quarter of that.
        top_border=(int)(ScreenHeight()*0.15f);
        side_borders=dpToPx(5);

        // ############################# Sprite setup #############################
        wall_sprite = new Sprite(BitmapFactory.decodeResource(getResources(),
                R.drawable.wall) , ScreenHeight()*.18f, true );
        cloud_sprite= new Sprite(BitmapFactory.decodeResource(getResources(),
                R.drawable.cloud1) , ScreenWidth()*.35f );
        cloud_sprite2= new Sprite(BitmapFactory.decodeResource(getResources(),
                R.drawable.cloud2) , ScreenWidth()*.30f );
        music_on= new Sprite(BitmapFactory.decodeResource(getResources(),
                R.drawable.music_on) , ScreenWidth()*.10f );
        music_off= new Sprite(BitmapFactory.decodeResource(getResources(),
                R.drawable.music_off) , ScreenWidth()*.10f );
        sound_off= new Sprite(BitmapFactory.decodeResource(getResources(),
                R.drawable.sound_off) , ScreenWidth()*.10f );
        sound_on= new Sprite(BitmapFactory.decodeResource(getResources(),
                R.drawable.sound_on) , ScreenWidth()*.10f );
        // ############################# music mute btn setup #############################
        btn_music_mute = new Button(music_on,0,0,this,false);
        // Music sits 1.5 button widths right of centre, and sound sits 2.5 widths left of centre.
        // The pause button at the centre stays between them.
        btn_music_mute.x=ScreenWidth()/2+btn_music_mute.getWidth()*1.5f;
        // Centres the button on a quarter of top_border, which is the middle of the darker upper
        // half drawn by Draw.
        btn_music_mute.y=top_border/4 -btn_music_mute.getHeight()*0.5f;
        // ############################# sound mute btn setup #############################
        btn_sound_mute = new Button(sound_on,0,0,this,false);
        btn_sound_mute.x=ScreenWidth()/2-btn_sound_mute.getWidth()*2.5f;
        btn_sound_mute.y=top_border/4 -btn_sound_mute.getHeight()*0.5f;
        // ############################# play btn setup #############################
        btn_Play = new Button(getResources().getString(R.string.Play),ScreenWidth()/10, FORTE,
                getResources().getColor(R.color.yellow), ScreenWidth()/2, ScreenHeight()*0.45f,this, false);
        // The button is built at mid-screen, then moved left by half its width so its text is
        // centred.
        btn_Play.x=ScreenWidth()/2-btn_Play.getWidth()/2;
        // ############################# Rate btn setup #############################
        btn_Rate = new Button(new Sprite(BitmapFactory.decodeResource(getResources(),
                R.drawable.rate),ScreenWidth()*0.17f), 0f, 0f,this, false);
        // Rate goes left of centre and Exit right of centre. Both are centred vertically in the
        // wall strip at the bottom of the screen.
        btn_Rate.x=ScreenWidth()/2-btn_Rate.getWidth()*2.2f;
        btn_Rate.y=ScreenHeight()-wall_sprite.getHeight()/2-btn_Rate.getHeight()/2;
        // ############################# exit btn setup #############################
        btn_Exit = new Button(new Sprite(BitmapFactory.decodeResource(getResources(),
                R.drawable.exit),ScreenWidth()*0.17f), 0f, 0f,this, false);
        btn_Exit.x=ScreenWidth()/2+btn_Exit.getWidth()*1.2f;
        btn_Exit.y=ScreenHeight()-wall_sprite.getHeight()/2-btn_Exit.getHeight()/2;

        //Generate Level Buttons
        level_circles_border_px=dpToPx(level_circles_border);
        // Grid sized to hold every level. With 20 levels, the grid has ceil(sqrt(20)) = 5 columns
        // and ceil(20/5) = 4 rows.
        int circles_in_x =(int)Math.ceil(Math.sqrt(Brick_Pattern.length));
        int circles_in_y =(int)Math.ceil((float)Brick_Pattern.length/circles_in_x);
        // Circles fill the width after 6 gaps for 5 columns. For example, width 1080 and gap 90
        // give (1080 - 540) / 5 / 2 = 54 px radius.
        int radius = (int)(( (float)ScreenWidth()-level_circles_border_px*(circles_in_x+1)) / circles_in_x/2.0f);
        // Used to centre the grid vertically. With the numbers above: (108 + 90) * 4 + 90 = 882
        // px.
        int total_circles_height=((radius*2)+level_circles_border_px)*circles_in_y+level_circles_border_px;
        int current_lvl=1;
        for(int y=0;y<circles_in_y;y++){
            for(int x=0;x<circles_in_x;x++){
                // Skips cells past the last level when the grid has more cells than levels. For
                // example, 10 levels give 4 by 3 = 12 cells, and the last two are left empty.
                if(current_lvl<=Brick_Pattern.length){
                    // Labels are 1-based, while the array index is 0-based. The label text size is
                    // two thirds of the radius.
                    Level_Buttons[current_lvl-1] = new level_button(""+current_lvl,(int)(radius/1.5f),FORTE,
                            getResources().getColor(R.color.black), (level_circles_border_px+((radius*2)+level_circles_border_px)*x),
                            ScreenHeight()/2-total_circles_height/2+(level_circles_border_px+((radius*2)+level_circles_border_px)*y),
                            radius,
                            getResources().getColor(R.color.yellow),this,false,SubTitle_Paint);
                }
                current_lvl++;
            }
        }

        // Level 0 is always marked unlocked on every start, so the first level can always be
        // played.
        ScoreManager.save_localscore_simple(unlocked,"unlock"+0);

        btn_Home = new Button(new Sprite(BitmapFactory.decodeResource(getResources(),
                R.drawable.home),ScreenWidth()*0.15f), 0f, 0f,this, false);
        // Home reuses Rate's x formula and Next reuses Exit's. The pairs share a spot but are
        // never drawn in the same state: Rate only on the menu, Home on the level menu and result
        // screen.
        btn_Home.x=ScreenWidth()/2-btn_Rate.getWidth()*2.2f;
        btn_Home.y=ScreenHeight()-wall_sprite.getHeight()/2-btn_Home.getHeight()/2;

        btn_Replay = new Button(new Sprite(BitmapFactory.decodeResource(getResources(),
                R.drawable.replay),ScreenWidth()*0.13f), 0f, 0f,this, false);
        // Replay and Share are centred in the wall strip. Share is drawn on the level menu and
        // Replay on the result screen.
        btn_Replay.x=ScreenWidth()/2-btn_Replay.getWidth()/2;
        btn_Replay.y=ScreenHeight()-wall_sprite.getHeight()/2-btn_Replay.getHeight()/2;

        btn_Next = new Button(new Sprite(BitmapFactory.decodeResource(getResources(),
                R.drawable.next),ScreenWidth()*0.12f), 0f, 0f,this, false);
        btn_Next.x=ScreenWidth()/2+btn_Exit.getWidth()*1.2f;
        btn_Next.y=ScreenHeight()-wall_sprite.getHeight()/2-btn_Next.getHeight()/2;

        btn_Share = new Button(getResources().getString(R.string.Share),35, FORTE,
                getResources().getColor(R.color.yellow), 0, 0,this, false);
        btn_Share.x=ScreenWidth()/2-btn_Share.getWidth()/2;
        btn_Share.y=ScreenHeight()-wall_sprite.getHeight()/2-btn_Share.getHeight()/2;

        // ############################# bat setup #############################
        bat = new Instance(new Sprite(BitmapFactory.decodeResource(getResources(),
                R.drawable.bat),ScreenWidth()*0.2f), 0f, 0f,this, false);
        // Centred horizontally. The bat's bottom edge sits 0.2 bat heights above the top of the
        // wall strip.
        bat.x=ScreenWidth()/2-bat.getWidth()/2;
        bat.y=ScreenHeight()-wall_sprite.getHeight()-bat.getHeight()*1.2f;

        // ############################# pause btn setup #############################
        btn_pause = new Button(new Sprite(BitmapFactory.decodeResource(getResources(),
                R.drawable.pause),ScreenWidth()*0.08f), 0f, 0f,this, false);
        btn_pause.x=ScreenWidth()/2-btn_pause.getWidth()/2;
        btn_pause.y=top_border/4 -btn_pause.getHeight()*0.5f;

        life=new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.life), top_border*0.2f);




        setOrigin(1);


        score_cup=new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.score), ScreenWidth()*0.3f );
        gameover=new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.gameover), ScreenWidth()*0.3f );

        // If Start runs while the level menu is showing, the buttons just built get their lock and
        // score state reloaded.
        if(state==LEVELMENU){
            Levelmenu();
        }


    }

    /**
     * One-dimensional overlap test between a brick band [position, position+size] and a ball span
     * [ballPosition, ballPosition+ballSize], done with two thin rectangles. RectF.intersect needs
     * a real overlap, so spans that only touch do not count. For example, 100..110 against
     * 105..125 is true, and against 110..130 is false.
     */
    public boolean between(float position, float size, float ballPosition, int ballSize){
        RectF brick = new RectF(position, 0, position+size, 1);
        RectF ball = new RectF(ballPosition,0,ballSize+ballPosition,1);
        if(brick.intersect(ball)){
            return true;
        }else{
            return false;
        }
    }

    long now = SystemClock.elapsedRealtime();
    /**
     * Time of the last counted tick. Its starting value does not matter, because the first
     * qualifying gap after each start or resume is discarded.
     */
    private long lastTick;

    /**
     * Gap between level circles in dp; Start converts it to pixels.
     */
    int level_circles_border=30;
    /**
     * Indexed [x][y] (column, row), the reverse of Brick_Pattern's [row][column]. A null entry
     * means no brick there or a brick already destroyed.
     */
    Instance[][] bricks_current_level;
    /**
     * Milliseconds of play for each level's current attempt. StartGame zeroes it, and GameOver
     * saves it as the level's score when passed.
     */
    int[] score_times=new int[Brick_Pattern.length];
    @Override
    public synchronized void Step() {
        super.Step();
        if (state==GAMEPLAY && !notstarted && !pause){
            bat.Update();
            for(int i=0;i<balls.size();i++){
                // The stuck ball is removed, and a fresh one is appended at the launch point.
                // Index i then holds whichever ball followed it in the list.
                if(infinite_loop_timer.get(i)>infiniteloop_timout){//ball keeps hitting unbreakable bricks without reaching the bat: replace it
                    balls.remove(i);
                    infinite_loop_timer.remove(i);
                    add_ball();
                }
                balls.get(i).Update();
                if(balls.get(i).CollidedWith(bat)){//bounce ball from bat
                    // The horizontal speed is a quarter of the ball's x offset from the bat's
                    // centre. For example, bat centre 540 and ball x 500 give -(540 - 500) / 4 =
                    // -10, sending the ball left. Hits further out angle more sharply.
                    balls.get(i). speedx=-((bat.x+bat.getWidth()/2)-balls.get(i).x)/4;
                    // Abs is used instead of negation so a ball still overlapping the bat on the
                    // next step keeps moving up instead of flipping again.
                    balls.get(i).speedy=-Math.abs(balls.get(i).speedy);
                    infinite_loop_timer.set(i,0);
                }

                // Each wall check forces a direction with abs. A ball that is still past the line
                // on later steps is not bounced back through it.
                if(balls.get(i).y<top_border ){//bounce ball from wall
                    balls.get(i).speedy=Math.abs(balls.get(i).speedy);
                }
                if(balls.get(i).x<side_borders ){//bounce ball from wall
                    balls.get(i).speedx=Math.abs(balls.get(i).speedx);
                }
                if(balls.get(i).x+balls.get(i).getWidth()>ScreenWidth()-side_borders ){//bounce ball from wall
                    balls.get(i).speedx=-Math.abs(balls.get(i).speedx);
                }
                //check for collisions with bricks

                for(int y=0;y<Brick_Pattern[currentLevel].length;y++){
                    for(int x=0;x<Brick_Pattern[currentLevel][0].length;x++){
                        if(bricks_current_level[x][y]!=null && balls.get(i).CollidedWith(bricks_current_level [x][y]) ){
                            // Top band is the top 10% of the brick's height. For example, with
                            // brick y 300 and height 50, a falling ball whose vertical span
                            // overlaps 300..305 is sent upward.
                            if(balls.get(i).speedy>0 && between(bricks_current_level[x][y].y, (bricks_current_level[x][y].getHeight()*0.1f),balls.get(i).y, balls.get(i).getHeight())){//from top
                                balls.get(i).speedy=-Math.abs(balls.get(i).speedy);
                            }
                            // Bottom band is the lowest 10%. With the same brick that is 345..350,
                            // and a rising ball there is sent down. A corner hit can flip both
                            // axes in one step.
                            if(balls.get(i).speedy<0 && between(bricks_current_level[x][y].y+bricks_current_level[x][y].getHeight()*0.9f, (bricks_current_level[x][y].getHeight()*0.1f),balls.get(i).y, balls.get(i).getHeight())){//from bottom
                                balls.get(i).speedy=Math.abs(balls.get(i).speedy);
                            }
                            //collisions on edges
                            if(balls.get(i).speedx>0 && between(bricks_current_level[x][y].x, (bricks_current_level[x][y].getWidth()*0.1f),balls.get(i).x, balls.get(i).getWidth())){
                                balls.get(i).speedx=-Math.abs(balls.get(i).speedx);
                            }else if(balls.get(i).speedx<0 && between(bricks_current_level[x][y].x+bricks_current_level[x][y].getWidth()*0.9f, (bricks_current_level[x][y].getWidth()*0.1f),balls.get(i).x, balls.get(i).getWidth())){//from end
                                balls.get(i).speedx=Math.abs(balls.get(i).speedx);
                            }



                            //do special effects
                            if(bricks_current_level[x][y].tag ==b1 || bricks_current_level[x][y].tag ==b2 || bricks_current_level[x][y].tag ==b3 || bricks_current_level[x][y].tag == b4){
                                bricks_current_level[x][y]=null;//destroy brick
                                if(sound_bounce!=0 && !sound_muted){
                                    sp.play(sound_bounce, 1, 1, 0, 0, 1);
                                }
                            }else if(bricks_current_level[x][y].tag ==s1){//unbreakable brick
                                infinite_loop_timer.set(i,infinite_loop_timer.get(i)+1);
                            }else if(bricks_current_level[x][y].tag ==s2){//large bat
                                bat.sprite = new Sprite(BitmapFactory.decodeResource(getResources(),
                                        R.drawable.bat),ScreenWidth()*0.3f);
                                bat.x=ScreenWidth()/2-bat.getWidth()/2;
                                bat.y=ScreenHeight()-wall_sprite.getHeight()-bat.getHeight()*1.2f;
                                bricks_current_level[x][y]=null;
                                if(sound_bounce!=0 && !sound_muted){
                                    sp.play(sound_bounce, 1, 1, 0, 0, 1);
                                }
                            }else if(bricks_current_level[x][y].tag ==s3){//more balls
                                bricks_current_level[x][y]=null;
                                add_ball();
                                if(sound_bounce!=0 && !sound_muted){
                                    sp.play(sound_bounce, 1, 1, 0, 0, 1);
                                }
                            }else if(bricks_current_level[x][y].tag ==s4){//extra life
                                bricks_current_level[x][y]=null;
                                // With the cap at 4, a hit at 4 lives removes the brick but adds
                                // nothing.
                                if(lives_left<maximum_lifes){
                                    lives_left++;
                                }
                                if(sound_bounce!=0 && !sound_muted){
                                    sp.play(sound_bounce, 1, 1, 0, 0, 1);
                                }
                            }

                            // Runs after every brick contact. GameOver is reached here with
                            // lives_left still above zero, which GameOver and Draw treat as a
                            // passed level.
                            if(isLevelPassed()){//no more breakable bricks. Level complete
                                GameOver();
                            }
                        }
                    }

                }

                if(balls.get(i).y>ScreenHeight()){//ball fell below the screen
                    // Only the last ball in play costs a life. With two or more balls, the fallen
                    // one is simply dropped from both lists.
                    if(balls.size()<=1) {//ball out
                        lives_left--;
                        if (lives_left <= 0) {
                            GameOver();
                        }
                        // The fallen ball stays in the list next to the new one. Once play
                        // resumes, the list holds two balls, so the next step takes the else
                        // branch and removes it.
                        add_ball();
                        // Stops play until the next touch down, so the player relaunches the fresh
                        // ball.
                        notstarted = true;
                        if (sound_ballout != 0 && !sound_muted) {
                            sp.play(sound_ballout, 1, 1, 0, 0, 1);
                        }
                    }else{
                        balls.remove(i);
                        infinite_loop_timer.remove(i);
                    }
                }
            }
            // Elapsed milliseconds are added to this level's time only once at least 10 ms have
            // passed. Shorter gaps carry over because lastTick is left alone. The first qualifying
            // gap after a start or resume is thrown away, because lastTick still holds the time
            // from before the pause or the tap. After a 5 s pause, that gap would otherwise add
            // 5000 ms. Once this step has ended the game, the time stays as GameOver stored it.
            now = SystemClock.elapsedRealtime();
            if (now - lastTick > 10 && state==GAMEPLAY) {
                if(firstTimerUpdateRemoved) {
                    score_times[currentLevel] += (now - lastTick);
                }else{
                    firstTimerUpdateRemoved =true;
                }
                lastTick = SystemClock.elapsedRealtime();
            }

        }
    }
    @Override
    public synchronized void onAccelerometer(PointF p) {

    }

    @Override
    public synchronized void BackPressed() {
        if(state==GAMEPLAY){
            StopMusic();
            Levelmenu();
        }else if(state==LEVELMENU){
            state = MENU;
        }else if(state==MENU){
            StopMusic();
            Exit();
        }else if (state==GAMEOVER){
            state = MENU;
        }



    }

    @Override
    public synchronized void onTouch(float TouchX, float TouchY, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if(btn_sound_mute.isTouched(event)){
                btn_sound_mute.Highlight(getResources().getColor(R.color.red));
            }
            if(btn_music_mute.isTouched(event)){
                btn_music_mute.Highlight(getResources().getColor(R.color.red));
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            btn_music_mute.LowLight();
            btn_sound_mute.LowLight();
            if(btn_sound_mute.isTouched(event)){
                toggleSoundFx();
            }
            if(btn_music_mute.isTouched(event)){
                toggleMusic();
            }
        }

        if(state==MENU) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if(btn_Play.isTouched(event)){
                    btn_Play.Highlight(getResources().getColor(R.color.yellow));
                }
                if(btn_Exit.isTouched(event)){
                    btn_Exit.Highlight(getResources().getColor(R.color.red));
                }
                if(btn_Rate.isTouched(event)){
                    btn_Rate.Highlight(getResources().getColor(R.color.red));
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                btn_Play.LowLight();
                btn_Exit.LowLight();
                btn_Rate.LowLight();
                if(btn_Play.isTouched(event)){
                    if(sound_bounce!=0 && !sound_muted){
                        sp.play(sound_bounce, 1, 1, 0, 0, 1);
                    }
                    Levelmenu();
                }
                if(btn_Rate.isTouched(event)){
                    if(sound_bounce!=0 && !sound_muted){
                        sp.play(sound_bounce, 1, 1, 0, 0, 1);
                    }
                    Rate();
                }
                if(btn_Exit.isTouched(event)){
                    Exit();

                }
            }
        }else if (state==LEVELMENU) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if(btn_Share.isTouched(event)){
                    btn_Share.Highlight(getResources().getColor(R.color.red));
                }
                if(btn_Home.isTouched(event)){
                    btn_Home.Highlight(getResources().getColor(R.color.red));
                }
                if(btn_Exit.isTouched(event)){
                    btn_Exit.Highlight(getResources().getColor(R.color.red));
                }
                // Every entry must be non-null here. Start fills all of them because its grid
                // always has at least as many cells as levels.
                for(int i=0;i<Level_Buttons.length;i++){
                    if(Level_Buttons[i].isTouched(event)){
                        Level_Buttons[i].Highlight(getResources().getColor(R.color.red));
                    }
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                btn_Share.LowLight();
                btn_Home.LowLight();
                btn_Exit.LowLight();
                for(int i=0;i<Level_Buttons.length;i++){
                    Level_Buttons[i].LowLight();
                    if(Level_Buttons[i].isTouched(event)){
                        // islocked comes from the last Levelmenu or Next refresh. A locked level
                        // plays the reject sound instead of starting.
                        if(!Level_Buttons[i].islocked){
                            // Level indexes are 0-based, so circle "1" starts Brick_Pattern[0].
                            currentLevel = i;
                            StartGame();
                            if(sound_bounce!=0 && !sound_muted){
                                sp.play(sound_bounce, 1, 1, 0, 0, 1);
                            }
                        }else{
                            if(sound_reject!=0 && !sound_muted){
                                sp.play(sound_reject, 1, 1, 0, 0, 1);
                            }
                        }
                    }
                }
                if(btn_Home.isTouched(event)){
                    state=MENU;
                    if(sound_bounce!=0 && !sound_muted){
                        sp.play(sound_bounce, 1, 1, 0, 0, 1);
                    }
                }
                if(btn_Share.isTouched(event)){
                    // Renders the level menu into a bitmap and hands it to the share helper.
                    share(LEVELMENU);
                    if(sound_bounce!=0 && !sound_muted){
                        sp.play(sound_bounce, 1, 1, 0, 0, 1);
                    }
                }
                if(btn_Exit.isTouched(event)){

                    Exit();

                }
            }
        }else if (state==GAMEOVER) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if(btn_Home.isTouched(event)){
                    btn_Home.Highlight(getResources().getColor(R.color.red));
                }
                if(btn_Replay.isTouched(event)){
                    btn_Replay.Highlight(getResources().getColor(R.color.red));
                }
                if(btn_Next.isTouched(event)){
                    btn_Next.Highlight(getResources().getColor(R.color.red));
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                btn_Home.LowLight();
                btn_Next.LowLight();
                btn_Replay.LowLight();
                if(btn_Home.isTouched(event)){
                    Levelmenu();
                    if(sound_bounce!=0 && !sound_muted){
                        sp.play(sound_bounce, 1, 1, 0, 0, 1);
                    }
                }
                if(btn_Replay.isTouched(event)){
                    StartGame();
                    if(sound_bounce!=0 && !sound_muted){
                        sp.play(sound_bounce, 1, 1, 0, 0, 1);
                    }
                }
                if(btn_Next.isTouched(event)){
                    // GameOver has just stored the unlock marker for the following level. The
                    // buttons still hold the state from before play, so they are reloaded before
                    // the lock check.
                    for(int i=0;i<Level_Buttons.length;i++){
                        Level_Buttons[i].setTopScore(ScoreManager.load_localscore_simple(""+i));
                        Level_Buttons[i].setLock(ScoreManager.load_localscore_simple("unlock"+i)!=unlocked);
                        System.out.println(ScoreManager.load_localscore_simple("unlock"+i));
                    }
                    // On the last level there is no next level, so only the reject sound plays.
                    if(Level_Buttons.length>currentLevel+1){
                        if(!Level_Buttons[currentLevel+1].islocked) {
                            currentLevel++;
                            StartGame();
                            if (sound_bounce != 0 && !sound_muted) {
                                sp.play(sound_bounce, 1, 1, 0, 0, 1);
                            }
                        }else{
                            if(sound_reject!=0 && !sound_muted){
                                sp.play(sound_reject, 1, 1, 0, 0, 1);
                            }
                        }
                    }else{
                        if(sound_reject!=0 && !sound_muted){
                            sp.play(sound_reject, 1, 1, 0, 0, 1);
                        }
                    }
                }
            }
        } else if(state==GAMEPLAY) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (btn_pause.isTouched(event)) {
                    btn_pause.Highlight(getResources().getColor(R.color.red));
                }
                // The first touch down launches play, and the timer restarts with the gap before
                // the tap discarded.
                if (notstarted) {
                    notstarted = false;
                    firstTimerUpdateRemoved = false;
                }
                // Any touch down off the pause button while paused resumes play; the pause button
                // itself toggles on release.
                if (pause && !btn_pause.isTouched(event)) {
                    togglePause();
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                btn_pause.LowLight();
                if (btn_pause.isTouched(event)) {
                    togglePause();
                    if (sound_bounce != 0 && !sound_muted) {
                        sp.play(sound_bounce, 1, 1, 0, 0, 1);
                    }
                }
            }
            // The bat's centre follows the finger's x. Drags over the pause or mute buttons leave
            // it in place.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (!btn_pause.isTouched(event) && !btn_sound_mute.isTouched(event) && !btn_music_mute.isTouched(event)) {
                    bat.x = event.getX() - bat.getWidth() / 2; //move bat
                }
            }
        }
    }
    /**
     * Index into Brick_Pattern, score_times and Level_Buttons for the level being played or last
     * played.
     */
    int currentLevel;
    /**
     * Resets everything for one attempt at currentLevel: zero time, a single ball at the launch
     * point, a normal-sized bat, 3 lives, and a brick grid built from the pattern. state is set to
     * GAMEPLAY before PlayMusic, because PlayMusic only plays in that state.
     */
    public void StartGame(){
        score_times[currentLevel]=0;
        cameraY=0;
        notstarted=true;
        firstTimerUpdateRemoved=false;
        state=GAMEPLAY;
        PlayMusic();
        // Both parallel lists are cleared together so their indexes stay matched before add_ball
        // appends to each.
        balls.clear();
        infinite_loop_timer.clear();
        add_ball();
        bat.sprite = new Sprite(BitmapFactory.decodeResource(getResources(),
                R.drawable.bat),ScreenWidth()*0.2f);
        bat.x=ScreenWidth()/2-bat.getWidth()/2;
        bat.y=ScreenHeight()-wall_sprite.getHeight()-bat.getHeight()*1.2f;

        // Sized [columns][rows] from the pattern, matching the [x][y] order used everywhere else.
        bricks_current_level =new Instance[Brick_Pattern[currentLevel][0].length][Brick_Pattern[currentLevel].length];
        lives_left=3;
        for(int y=0;y<Brick_Pattern[currentLevel].length;y++){
            for(int x=0;x<Brick_Pattern[currentLevel][0].length;x++){
                if(Brick_Pattern[currentLevel][y][x]==__){
                    bricks_current_level[x][y]=null;
                }else {
                    Sprite brick = new Sprite(BitmapFactory.decodeResource(getResources(),
                            brick_img_reference[Brick_Pattern[currentLevel][y][x] - 1]), ((ScreenWidth() * 0.1f) - (side_borders/5.0f)));
                    // Brick x and y come from column and row times the brick size, offset by the
                    // side and top borders. The pattern code is passed as the last argument; Step
                    // and isLevelPassed compare each brick's tag against the same code constants.
                    bricks_current_level[x][y] = new Instance(brick, (brick.getWidth() * x) + side_borders, (brick.getHeight() * y) + top_border, this, false, Brick_Pattern[currentLevel][y][x]);
                }
            }
        }
        pause=false;
    }
    /**
     * Switches to the level menu and reloads each circle's top score (key "" + index) and lock
     * state. A level is locked unless its "unlock" + index value equals unlocked.
     */
    public void Levelmenu(){
        state=LEVELMENU;
        for(int i=0;i<Level_Buttons.length;i++){
            Level_Buttons[i].setTopScore(ScoreManager.load_localscore_simple(""+i));
            Level_Buttons[i].setLock(ScoreManager.load_localscore_simple("unlock"+i)!=unlocked);
            System.out.println(ScoreManager.load_localscore_simple("unlock"+i));
        }

    }
    /**
     * Ends an attempt. lives_left above zero marks a pass, since a loss only happens once lives
     * reach zero. A pass stores the time under the level's index and writes the unlock marker for
     * the next index. Either way it plays a sound, may show an ad, stops the music and shows the
     * result screen.
     */
    public synchronized void GameOver(){
        if(lives_left>0){//passed level
            ScoreManager.save_localscore_simple(score_times[currentLevel],""+currentLevel,false);
            if(Level_Buttons.length>=currentLevel+1) {
                ScoreManager.save_localscore_simple(unlocked,"unlock"+(currentLevel+1));
            }
            if(sound_success!=0 && !sound_muted){
                sp.play(sound_success, 1, 1, 0, 0, 1);
            }
        }else if(sound_gameover!=0 && !sound_muted){
            sp.play(sound_gameover, 1, 1, 0, 0, 1);
        }
        ad_counter++;
        // With ad_shows_every_X_gameovers set to 3, for example, the third, sixth and later
        // results each request an ad.
        if(ad_counter>=getResources().getInteger(R.integer.ad_shows_every_X_gameovers)){
            openAd();
            ad_counter=0;
        }
        StopMusic();
        state=GAMEOVER;

    }
    public void PlayMusic(){
        // Each call releases the last player, creates a new one for the track, starts it looping at
        // half volume, and does nothing unless music is on and a game is running.
        if(!music_muted && state==GAMEPLAY){
            music.release();
            music=MediaPlayer.create(activity, R.raw.music);
            music.start();
            music.setVolume(0.5f, 0.5f);
            music.setLooping(true);
        }
    }

    /**
     * A stopped MediaPlayer cannot simply be started again. PlayMusic therefore releases it and
     * creates a new player rather than calling start on this one.
     */
    public void StopMusic(){
        music.stop();
    }

    /**
     * Unmuting restarts the track only when not paused. PlayMusic also requires GAMEPLAY, so
     * unmuting on a menu stays silent until the next game starts.
     */
    public void toggleMusic(){
        if( music_muted ) {
            music_muted=false;
            btn_music_mute.sprite=music_on;
            if(!pause){
                PlayMusic();
            }
        }else{
            music_muted=true;
            btn_music_mute.sprite=music_off;
            StopMusic();
        }
    }
    /**
     * Only flips the flag and the icon. Every effect call checks sound_muted right before playing.
     */
    public void toggleSoundFx(){
        if( sound_muted ) {
            sound_muted=false;
            btn_sound_mute.sprite=sound_on;
        }else{
            sound_muted=true;
            btn_sound_mute.sprite=sound_off;
        }
    }



    /**
     * Pausing is ignored before the first tap of a ball, since nothing is moving then.
     */
    public void pause(){
        if(state==GAMEPLAY && !notstarted ){
            pause=true;
            StopMusic();
        }
    }


    /**
     * Resuming clears firstTimerUpdateRemoved, so the time spent paused is not added to the level
     * time. Music resumes through PlayMusic, which starts the track from the beginning with a new
     * player.
     */
    public void togglePause(){
        if(state==GAMEPLAY){
            if( pause ) {
                pause = false;
                if(!music_muted) {
                    PlayMusic();
                }
                firstTimerUpdateRemoved=false;
            }else {
                pause();
            }
        }
    }
    /**
     * Opens the app's own store page through a market URI. If no activity can handle it, a toast
     * is shown instead.
     */
    public void Rate(){
        final Uri uri = Uri.parse("market://details?id=" + getPackageName());
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.unable_to_reach_market), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Draws one frame of the given state into an off-screen bitmap at screen size. It does this by
     * swapping state around Draw and then restoring it, and hands the picture to Share.
     */
    public void share(int reference_state) {

        Share sharer=new Share();
        Bitmap b = Bitmap.createBitmap(ScreenWidth(), ScreenHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas();
        c.setBitmap(b);
        int temp_state=state;
        state=reference_state;
        Draw(c);
        state=temp_state;
        sharer.share_screenshot(this, b);
    }


    /**
     * Times are stored in milliseconds and shown in seconds through double division. For example,
     * 12345 becomes "12.345" and 5000 becomes "5.0", followed by the suffix resource.
     */
    public String IntegerToScore(int score) {
        return (score/1000.0)+getResources().getString(R.string.time_suffix);
    }


    /**
     * Only s1 bricks may remain. Any other remaining brick, special ones included, keeps the level
     * going.
     */
    public boolean isLevelPassed(){//check if any breakables remain
        for(int y=0;y<Brick_Pattern[currentLevel].length;y++){
            for(int x=0;x<Brick_Pattern[currentLevel][0].length;x++){
                if(bricks_current_level[x][y]!=null && bricks_current_level[x][y].tag !=s1){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * New balls appear centred at 70% of screen height and move straight up at 10 dp per step.
     * They take their x from ball 0's width, which is the same for every ball because all use the
     * same sprite size.
     */
    void add_ball() {
        balls.add(new Instance(new Sprite(BitmapFactory.decodeResource(getResources(),
                R.drawable.ball),ScreenWidth()*0.04f), 0f, 0f, this, false));
        balls.get(balls.size()-1).x=ScreenWidth()/2-balls.get(0).getWidth()/2;
        balls.get(balls.size()-1).y=ScreenHeight()*0.7f;
        balls.get(balls.size()-1).speedy=-dpToPx(10);
        balls.get(balls.size()-1).speedx=0;

        // Keeps infinite_loop_timer the same length as balls, with the new ball's counter at zero.
        infinite_loop_timer.add(0);
    }
    /**
     * Layers, back to front: background, clouds, wall strip, black borders, the current state's
     * content, the mute buttons, then whatever the base Screen draws. The same method also renders
     * screenshots for share.
     */
    @Override
    public void Draw(Canvas canvas) {
        renderBackground(canvas);

        cloud_sprite2.draw(canvas,dpToPx(10),top_border+dpToPx(8));
        cloud_sprite.draw(canvas, ScreenWidth()-cloud_sprite.getWidth()*0.75f,top_border+dpToPx(30));

        //draw wall and screen borders
        for(int x=0;x<ScreenWidth()/wall_sprite.getWidth()+1;x++){
            wall_sprite.draw(canvas,wall_sprite.getWidth()*x,ScreenHeight()-wall_sprite.getHeight());
        }
        canvas.drawRect(0, 0, side_borders, ScreenHeight(), Black_shader);
        canvas.drawRect(ScreenWidth() - side_borders, 0, ScreenWidth(), ScreenHeight(), Black_shader);
        canvas.drawRect(0, 0, ScreenWidth(), top_border, Black_shader);
        canvas.drawRect(0, 0, ScreenWidth(), top_border / 2, Black_dark_shader);//top border
        if (state == MENU){
            //Title
            Rect Title_Paint_bounds = new Rect();
            Title_Paint.getTextBounds(getResources().getString(R.string.app_name), 0, getResources().getString(R.string.app_name).length(), Title_Paint_bounds);
            canvas.drawText(getResources().getString(R.string.app_name),ScreenWidth()/2-Title_Paint_bounds.width()/2, top_border * (0.75f)+(Title_Paint_bounds.height()/2), Title_Paint);

            btn_Play.draw(canvas);
            btn_Exit.draw(canvas);
            btn_Rate.draw(canvas);

        }else if(state==LEVELMENU){
            for(int i=0;i<Level_Buttons.length;i++){
                Level_Buttons[i].draw(canvas);
            }

            //Title
            Rect Title_Paint_bounds = new Rect();
            Title_Paint.getTextBounds(getResources().getString(R.string.SelectLevel), 0, getResources().getString(R.string.SelectLevel).length(), Title_Paint_bounds);
            canvas.drawText(getResources().getString(R.string.SelectLevel),ScreenWidth()/2-Title_Paint_bounds.width()/2, top_border * (0.75f)+(Title_Paint_bounds.height()/2), Title_Paint);


            btn_Exit.draw(canvas);
            btn_Home.draw(canvas);
            btn_Share.draw(canvas);
        }else if(state==GAMEPLAY){
            //draw lifes indicators
            for(int i=0;i<=lives_left;i++){
                life.draw(canvas, ScreenWidth()-life.getWidth()*i*(1.5f), top_border * (0.75f) - (life.getHeight()/2));
            }
            // Null until StartGame first builds the grid.
            if(bricks_current_level!=null) {
                for (int y = 0; y < bricks_current_level[0].length; y++) {
                    for (int x = 0; x < bricks_current_level.length; x++) {
                        if (bricks_current_level[x][y] != null) {
                            bricks_current_level[x][y].draw(canvas);
                        }
                    }
                }
            }
            for(int i=0;i<balls.size();i++) {
                balls.get(i).draw(canvas);
            }
            bat.draw(canvas);

            Rect Title_Paint_bounds = new Rect();
            Title_Paint.getTextBounds(IntegerToScore(score_times[currentLevel]), 0, IntegerToScore(score_times[currentLevel]).length(), Title_Paint_bounds);

            canvas.drawText(IntegerToScore(score_times[currentLevel]),ScreenWidth()/2-Title_Paint_bounds.width()/2, top_border * (0.75f)+(Title_Paint_bounds.height()/2), Title_Paint);
            // The bottom text shows, in priority order: tap to start, paused, or the slide hint.
            if(notstarted){
                canvas.drawText(getResources().getString(R.string.Tap_to_start),ScreenWidth()/2-Instruction_Paint.measureText(getResources().getString(R.string.Tap_to_start))/2.0f,ScreenHeight()-wall_sprite.getHeight()/2+Instruction_Paint.getTextSize()/2.0f,Instruction_Paint);
            }else if(pause){
                canvas.drawText(getResources().getString(R.string.Paused),ScreenWidth()/2-Instruction_Paint.measureText(getResources().getString(R.string.Paused))/2.0f,ScreenHeight()-wall_sprite.getHeight()/2+Instruction_Paint.getTextSize()/2.0f,Instruction_Paint);
            }else{
                canvas.drawText(getResources().getString(R.string.slide_here),ScreenWidth()/2-Instruction_Paint.measureText(getResources().getString(R.string.slide_here))/2.0f,ScreenHeight()-wall_sprite.getHeight()/2+Instruction_Paint.getTextSize()/2.0f,Instruction_Paint);
            }

            btn_pause.draw(canvas);
        }else if(state==GAMEOVER){
            // Same pass test as GameOver: lives left means the level was cleared.
            if(lives_left>0){
                //Title
                Rect Title_Paint_bounds = new Rect();
                Title_Paint.getTextBounds(getResources().getString(R.string.Level_passed), 0, getResources().getString(R.string.Level_passed).length(), Title_Paint_bounds);
                canvas.drawText(getResources().getString(R.string.Level_passed),ScreenWidth()/2-Title_Paint_bounds.width()/2, top_border * (0.75f)+(Title_Paint_bounds.height()/2), Title_Paint);
                score_cup.draw(canvas,ScreenWidth()/2-score_cup.getWidth()/2,(float)(ScreenHeight()*0.3));

            }else{
                //Title
                Rect Title_Paint_bounds = new Rect();
                Title_Paint.getTextBounds(getResources().getString(R.string.game_over), 0, getResources().getString(R.string.game_over).length(), Title_Paint_bounds);
                canvas.drawText(getResources().getString(R.string.game_over),ScreenWidth()/2-Title_Paint_bounds.width()/2, top_border * (0.75f)+(Title_Paint_bounds.height()/2), Title_Paint);

                gameover.draw(canvas, ScreenWidth()/2-gameover.getWidth()/2,(float)(ScreenHeight()*0.25));
            }
            // The attempt's time is shown whether the level was passed or lost.
            canvas.drawText(IntegerToScore(score_times[currentLevel]),ScreenWidth()/2-Gameover_Score_Paint.measureText(IntegerToScore(score_times[currentLevel]))/2.0f,(float)(ScreenHeight()*0.55),Gameover_Score_Paint);

            btn_Home.draw(canvas);
            btn_Replay.draw(canvas);
            btn_Next.draw(canvas);


        }

        btn_sound_mute.draw(canvas);
        btn_music_mute.draw(canvas);
        super.Draw(canvas);
    }
    /**
     * Two layers of overlapping circles, each with a filled rectangle below it down to the bottom
     * of the screen. The lower layer uses the darker colour and covers the lower part of the
     * first.
     */
    public void renderBackground(Canvas canvas){
        // ############################# draw background #############################
        canvas.drawColor( getResources().getColor(R.color.blue) );
        background_shader.setColor(getResources().getColor(R.color.blue_dark));
        //Clouds
        int radius=DrawBackgroundCloud(canvas, ScreenHeight()/2,7);
        //Dark blue on bottom
        canvas.drawRect(0, (float)(ScreenHeight()/2.2+radius*1.5), ScreenWidth(), ScreenHeight(), background_shader);
        background_shader.setColor(getResources().getColor(R.color.blue_darkest));
        //Clouds
        radius=DrawBackgroundCloud(canvas, (int)(ScreenHeight()/1.5),4);
        //Dark blue on bottom
        canvas.drawRect(0, (float)(ScreenHeight()/1.7+radius*1.5), ScreenWidth(), ScreenHeight(), background_shader);
    }
    /**
     * Radius = width / (circles * 1.3), and circles are spaced 1.5 radii apart from x = 0. For
     * example, width 1080 with 7 circles gives radius 118, with centres at 0, 177, 354 and so on.
     * The sine offset depends only on i, circles and y, so the bumps are the same every frame and
     * do not flicker. Returns the radius so the caller can place the rectangle below.
     */
    public int DrawBackgroundCloud(Canvas canvas , int y,int circles){
        int radius=((int)(ScreenWidth()/(circles*1.3)));
        for(int i=0;i<circles;i++){
            canvas.drawCircle((float) (i*(radius*1.5)), (float) (y+radius+Math.sin(i*(circles*y))*radius*0.35f), radius, background_shader);
        }
        return radius;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

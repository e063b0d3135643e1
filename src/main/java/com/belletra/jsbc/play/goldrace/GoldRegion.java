/*
 * Builds and places collectible gold for one stretch of track of a given width and length. The
 * constructor fills fixed pools (one gold line, 50 small golds and 10 big golds). Every object
 * starts hidden, is registered in the world with the shared collision listener, and is parented to
 * one dummy root, so translate moves the whole region at once. gen lays out the line, a random
 * grid of small golds and possibly one big gold from those pools, and reset or resetAllGolds hands
 * them back. A gold's visibility doubles as its in-use flag in the pools.
 */
package com.belletra.jsbc.play.goldrace;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameContextDepended;
import com.belletra.f3d.debug.WLog;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.util.Random;

public class GoldRegion implements GameContextDepended {
    private static final float    BIG_GOLD_SCALE            = 40;
    private static final int      GOLD_INTER_IN_GOLD_LINE   = 80;
    private static final float    GOLD_LINE_SCALE           = 7.0f;
    private static final float    GOLD_VALUE_PER_SCALE_UNIT = 100;                   // 每个金币模型代表的高宽等效值
    private static final int      MAX_BIG_GOLDS             = 10;
    private static final int      MAX_GOLDS_IN_GOLD_LINE    = 15;                    // 金币链里面金币的最多数目
    private static final int      MAX_GOLD_IN_CACHE         = 50;

    private static final int      MAX_GOLD_LINE_NUM         = 1;                   // 最多的金币链的数目
    private static final int      SMALL_GOLD_CHANCE         = 50;                    // 产生小金币的概率
    private static final float    SMALL_GOLD_INTER_X        = 50;
    private static final float    SMALL_GOLD_INTER_Z        = 150;
    private static final float    SMALL_GOLD_MAX_SCALE      = 9;
    private static final float    SMALL_GOLD_MIN_SCALE      = 4;                   // 小金币的最小缩放值
    /**
     * Static, so setBigGoldGenChance on any region changes the odds for every region.
     */
    private static int            mChanceBigGold;
    private Gold[]                mBigGolds;
    private int                   mBigGoldValue;

    /**
     * Non-null while a big gold is out; genBigGold places at most one until resetAllGolds clears
     * this.
     */
    private Gold                  mBigGold                  = null;              // 从金币缓存池获取的大金币

    private Gold[]                mGoldCache;                                    // 金币缓存池
    private GoldLine[]            mGoldLines;
    private float                 mLen;
    private GoldCollisionSystem   mGoldCollisionSystem;
    private GameContext           mGameContext;

    private Object3D              mRoot;
    private Random                mRand;
    /**
     * Running sum of every translate call since the last reset, kept equal to the root's offset.
     */
    private SimpleVector          mTranslation              = new SimpleVector();
    private float                 mWidth;

    public GoldRegion(GameContext gameContext, GoldCollisionSystem goldCollisionSystem, float width, float len) {
        WLog.d("create gold region, width: " + width);
        WLog.d("create gold region, len: " + len);
        this.mWidth = width;
        this.mLen = len;
        mRoot = Object3D.createDummyObj();
        mRand = new Random();
        this.mGameContext = gameContext;
        this.mGoldCollisionSystem = goldCollisionSystem;
        // All three builders parent their objects to mRoot, so it must exist before them; each
        // object starts hidden, which marks it free in its pool.
        createGoldLine();
        createGoldCache();
        createBigGolds();
    }

    /**
     * Unlike the small pool, these golds get a base value of 1000; genBigGold later overrides it
     * with mBigGoldValue.
     */
    private void createBigGolds() {
        mBigGolds = new Gold[MAX_BIG_GOLDS];
        for (int i = 0; i < MAX_BIG_GOLDS; i++) {
            mBigGolds[i] = Gold.create(1, 1000);
            mBigGolds[i].getObject3d().setVisibility(false);
            getGameContext().getWorld().addObject(mBigGolds[i].getObject3d());
            mBigGolds[i].getObject3d().setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
            mBigGolds[i].getObject3d().addCollisionListener((mGoldCollisionSystem));
            mBigGolds[i].getObject3d().addParent(mRoot);
        }
    }

    private void createGoldCache() {
        mGoldCache = new Gold[MAX_GOLD_IN_CACHE];
        for (int i = 0; i < MAX_GOLD_IN_CACHE; i++) {
            mGoldCache[i] = Gold.create(1, 100);
            mGoldCache[i].getObject3d().setVisibility(false);
            getGameContext().getWorld().addObject(mGoldCache[i].getObject3d());
            mGoldCache[i].getObject3d().setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
            mGoldCache[i].getObject3d().addCollisionListener(mGoldCollisionSystem);
            mGoldCache[i].getObject3d().addParent(mRoot);
        }
    }

    private void createGoldLine() {
        mGoldLines = new GoldLine[MAX_GOLD_LINE_NUM];
        for (int i = 0; i < MAX_GOLD_LINE_NUM; i++) {
            GoldLine line = new GoldLine(MAX_GOLDS_IN_GOLD_LINE, 1, GOLD_INTER_IN_GOLD_LINE, 100);
            line.setVisible(false);
            line.addToWorld(getGameContext().getWorld());
            line.addCollisionListener(mGoldCollisionSystem);
            line.setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
            mGoldLines[i] = line;
            mGoldLines[i].getRoot().addParent(mRoot);
        }
    }

    private void genBigGold() {
        // nextInt(100)+1 gives 1..100 and the test is strict, so a chance of 30 passes on rolls
        // 1..29, 29 times in 100; a chance of 0 or 1 never passes.
        if (mBigGold == null && mRand.nextInt(100) + 1 < mChanceBigGold) {
            mBigGold = getBigGoldFromCache();
            mBigGold.getObject3d().setVisibility(true);
            mBigGold.scale(BIG_GOLD_SCALE);
            mBigGold.setValue(mBigGoldValue);
            mBigGold.getObject3d().translate(0, 0, 0);
        }
    }

    private void genGoldLine() {
        WLog.d("gen gold line 1");
        WLog.d("gen gold line 2");
        // nextInt(1) is always 0, so x is -50 or 50; z is 0, mLen/4 or mLen/2, e.g. 0, 500 or 1000
        // for a length of 2000. The line is worth 1000, with 15 golds at scale 7.
        showGoldLine(0, (mRand.nextBoolean() ? -1 : 1) * 50 * (mRand.nextInt(1) + 1), 0, mLen / 4 * mRand.nextInt(3), 1000, 15,
                GOLD_LINE_SCALE);
    }

    private void genSmallGold() {
        int chance = 0;

        // Walks a grid with rows every 150 along z and columns every 50 across x, from 50 inside
        // the left edge to under 30 short of the right; a width of 300 gives columns -100, -50, 0,
        // 50 and 100.
        for (int z = 0; z < mLen; z += SMALL_GOLD_INTER_Z) {
            for (int x = (int) (-mWidth / 2 + SMALL_GOLD_INTER_X); x < mWidth / 2 - (50 - 20); x += SMALL_GOLD_INTER_X) {// 左右宽
                // Rolls 1..100; rolls 1..49 place a gold, and the same roll also sets its size.
                chance = mRand.nextInt(100) + 1;
                if (chance < SMALL_GOLD_CHANCE) {
                    Gold gold = getGoldFromCache();
                    if (gold == null) {
                        // The pool is exhausted, so the rest of the grid stays empty.
                        return;
                    }
                    gold.getObject3d().setVisibility(true);
                    gold.translate(x, 0, z);
                    // Integer division: a roll of 35 gives scale 5 and value 500, while a roll of
                    // 20 gives 2, which is raised to 4 for a value of 400. Small golds therefore
                    // range over scales 4 to 7.
                    float scale = chance / 7;
                    if (scale < SMALL_GOLD_MIN_SCALE) {// 小金币小于最小的金币
                        scale = SMALL_GOLD_MIN_SCALE;
                    }
                    gold.scale(scale);
                    gold.setValue((int) ((GOLD_VALUE_PER_SCALE_UNIT) * scale));
                }
            }
        }
    }

    /**
     * Returns the first hidden big gold, or null when all ten are out.
     */
    private Gold getBigGoldFromCache() {
        for (int i = 0; i < mBigGolds.length; i++) {
            if (mBigGolds[i].getObject3d().getVisibility() == false) {
                return mBigGolds[i];
            }
        }

        return null;
    }

    /**
     * Linear scan for the first hidden gold; null once all 50 are visible.
     */
    private Gold getGoldFromCache() {
        for (int i = 0; i < mGoldCache.length; i++) {
            if (mGoldCache[i].getObject3d().getVisibility() == false) {
                return mGoldCache[i];
            }
        }

        return null;
    }

    private void showGoldLine(int index, float x, float y, float z, int value, int num, float scale) {
        // Translation and scale are cleared first, so repeated calls place the line absolutely
        // instead of stacking on its last placement.
        mGoldLines[index].clearTranslation();
        mGoldLines[index].translate(x, y, z);
        mGoldLines[index].setValue(value);
        mGoldLines[index].clearScale();
        mGoldLines[index].scale(scale);
        mGoldLines[index].setVisible(num, true);
        WLog.d("gold line gold pos: " + mGoldLines[index].getGolds()[0].getObject3d().getTransformedCenter());
    }

    /**
     * Removes the lines and the small- and big-gold pools from the world and the collision system,
     * then drops the root.
     */
    public void destroy() {
        for (int i = 0; i < MAX_GOLD_LINE_NUM; i++) {
            mGoldLines[i].destroy(getGameContext().getWorld(), mGoldCollisionSystem);
        }

        for (int i = 0; i < mGoldCache.length; i++) {
            mGoldCache[i].destroy(getGameContext().getWorld(), mGoldCollisionSystem);
        }

        for (int i = 0; i < mBigGolds.length; i++) {
            mBigGolds[i].destroy(getGameContext().getWorld(), mGoldCollisionSystem);
        }

        // After this, reset and translate dereference a null root, so the region must not be used
        // again.
        mRoot = null;
    }

    public void gen() {
        genGoldLine();
        genSmallGold();
        genBigGold();
    }

    public Gold getBigGold() {
        return mBigGold;
    }

    @Override
    public GameContext getGameContext() {
        return mGameContext;
    }

    /**
     * Only index 0 exists because the region builds a single line.
     */
    public GoldLine getGoldLine() {
        return mGoldLines[0];
    }

    public float getLen() {
        return mLen;
    }

    /**
     * Returns the pool array itself, hidden entries included.
     */
    public Gold[] getSmallGolds() {
        return mGoldCache;
    }

    public SimpleVector getTranslation() {
        return mTranslation;
    }

    public void reset() {
        resetAllGolds();
        // The root offset and mTranslation are zeroed together so getTranslation keeps matching
        // the root; the gold line is left as it is.
        mRoot.clearTranslation();
        mTranslation.set(0, 0, 0);
    }

    public void resetAllGolds() {
        for (int i = 0; i < mGoldCache.length; i++) {
            mGoldCache[i].reset();
        }

        for (int i = 0; i < mBigGolds.length; i++) {
            mBigGolds[i].reset();
        }

        // Lets genBigGold place a new big gold on the next gen.
        mBigGold = null;
    }

    public void setBigGoldGenChance(int chance) {
        mChanceBigGold = chance;
    }

    public void setBigGoldValue(int value) {
        this.mBigGoldValue = value;
    }

    @Override
    public void setGameContext(GameContext gameContext) {
        this.mGameContext = gameContext;
    }

    /**
     * Big golds are not touched. Showing the small pool also marks every cached gold as taken, so
     * genSmallGold gets none until they are hidden again.
     */
    public void setVisible(boolean visible) {
        for (int i = 0; i < MAX_GOLD_LINE_NUM; i++) {
            mGoldLines[i].setVisible(visible);
        }

        for (int i = 0; i < mGoldCache.length; i++) {
            mGoldCache[i].getObject3d().setVisibility(visible);
        }
    }

    public void translate(float x, float y, float z) {
        mRoot.translate(x, y, z);
        // Accumulates, so two calls with (0, 0, 500) leave getTranslation at (0, 0, 1000).
        mTranslation.set(mTranslation.x + x, mTranslation.y + y, mTranslation.z + z);
    }
}

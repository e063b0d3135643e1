/*
 * Abstract base for a single race: holds the RaceData, a State machine and the game systems built
 * around the player car. entry must run first, because it sets the context, initialises the data
 * and creates the systems that handleMessage, onTouch and update rely on. The start message moves
 * STOP to START, onPause/onResume switch START and PAUSE, reStart resets all systems back to STOP,
 * and onDestroy tears everything down. Subclasses supply the race type and first-play flag and may
 * draw race info.
 */
package com.belletra.jsbc.play;

import android.view.MotionEvent;

import com.s624.jsfc.R;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameContextDepended;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.scene.Scene3D;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.config.Console;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

/**
 * 用于描述当前比赛相关数据
 */
public abstract class Race implements GameContextDepended
{
	public static final int	MSG_SWITCH_OPERATION_MODE	= 3504;

	public static final int	MSG_START_RACE				= 3300;
	public static final int	MSG_FIRE_MISSILE			= 3302;
	public static final int	MSG_SPEED_BUFF				= 3304;
	public static final int	MSG_FIRE_MINE				= 3303;
	/**
	 * Map ids from this value on are gold races numbered from 1.
	 */
	public static final int	START_INDEX_OF_GOLD_RACE	= 50;

	public enum RaceType
	{
		NORMAL,
		GOLD
	}

	public enum State
	{
		STOP, // 倒数阶段或重新开始
		START, // 游戏开始
		PAUSE, // 游戏暂停
		FINISHING, // 所有车的状态
		FINISH, // 比赛结束
	}

	protected final SystemManager	mSystemManager;
	private State				mState;
	private RaceData			raceData;

	private BarCollisionSystem	mBarCollisionSystem;
	protected ControllSystem	mControlSystem;
	protected CameraSystem		mCameraSystem;
	protected PlayerMovementSystem mPlayerMovementSystem;
	protected CarEffectSystem			mCarEffectSystem;
	private GameContext		mGameContext;

	private boolean				isPaused;
	/**
	 * Stays false until the start message arrives, so earlier touches are reported handled without
	 * any other effect.
	 */
	private boolean				mEnableTouch;
	private ReportSystem		mReportSystem;

	public Race( RaceData raceData )
	{
		mState = State.STOP;
		isPaused = false;

		this.raceData = raceData;
		mSystemManager = new SystemManager();
	}

	public void drawRaceInfo( FrameBuffer buffer )
	{
	}

	public static String getCurrentRaceName()
	{
		return getRaceName( PlayerInfo.MAP_ID );
	}

	/**
	 * Whether an id is a gold race is decided by Util.isGoldRace. For a gold id such as 52 the
	 * suffix is 52 - 50 + 1 = 3, and for other races it is the id itself.
	 */
	public static String getRaceName( int index )
	{
		return Util.isGoldRace( index ) ? MainActivity._instance.getResources().getString( R.string.game_goldenrace ) + (index - START_INDEX_OF_GOLD_RACE + 1)
				: MainActivity._instance.getResources().getString( R.string.game_traditionalrace ) + index;
	}

	/**
	 * @param time in ms
	 */
	public static String timeToString( long time )
	{
		// Truncates to whole seconds and caps at 59 minutes 59 seconds. Example: 125400 ms gives
		// "2 : 5", with no zero padding.
		long secondsTotal = ( long ) (time * 0.001); // conversion to seconds
		if ( secondsTotal >= 3600 )
			secondsTotal = 3599;
		long minutes = secondsTotal / 60;
		long seconds = secondsTotal % 60;

		return new StringBuilder().append( minutes ).append( " : " ).append( seconds ).toString();
	}

	/**
	 * The scene context must be set before raceData.init and before the systems are built, because
	 * they read it.
	 */
	public void entry( Scene3D scene )
	{
		WLog.d( "entry race " + raceData.env.index );
		setGameContext( scene.getGameContext() );

		raceData.init( scene );
		initAllSystems();
	}

	public final State getCurrentState()
	{
		return mState;
	}

	@Override
	public final GameContext getGameContext()
	{
		return mGameContext;
	}

	/**
	 * 获取NPC车辆实体
	 */
	public final GameEntity getNpcCar( int which )
	{
		// Returns null only when there are no NPCs; otherwise which must be a valid index into
		// npcCars.
		if ( raceData.npcNum <= 0 )
		{
			return null;
		}
		else
		{
			return raceData.npcCars[which];
		}
	}

	/**
	 * 获取该赛道所有NPC车的数目
	 */
	public final int getNpcNum()
	{
		return raceData.npcNum;
	}

	public final GameEntity getPlayerCar()
	{
		Debug.assertNotNull( raceData.playerCar );
		return raceData.playerCar;
	}
	
	public RaceData getRaceData()
	{
		return raceData;
	}

	public abstract RaceType getType();

	/**
	 * Start acts only from STOP, but touch input is enabled whatever the state. The mode switch
	 * expects an Integer in args[0]. Unknown ids return false.
	 */
	public boolean handleMessage( int what, Object[] args )
	{
		boolean handled = false;
		switch ( what )
		{
		case MSG_START_RACE:
			WLog.d( "try start race" );
			if ( mState == State.STOP )
			{
				WLog.d( "handle msg: race really start!" );
				start();
			}
			else
			{
				WLog.d( "handle msg: race not start, from state: " + mState );
			}
			mEnableTouch = true;
			handled = true;
			break;
		case 3402: // 重新开始
			this.reStart();
			handled = true;
			break;
		case MSG_SWITCH_OPERATION_MODE:
			int mode = ( Integer ) args[0];
			mControlSystem.switchOperationMode( mode );
			handled = true;
			break;
		default:
			break;
		}

		return handled;
	}

	protected void initAllSystems()
	{
		// BarCollisionSystem receives the movement system, so movement must be created first.
		mControlSystem = new ControllSystem( getGameContext().getContext(), getPlayerCar() );
		mPlayerMovementSystem = new PlayerMovementSystem( getPlayerCar() );
		mBarCollisionSystem = new BarCollisionSystem( this, mPlayerMovementSystem );
		mCarEffectSystem = new CarEffectSystem( this , getGameContext());
		mReportSystem = new ReportSystem( this );

		mCameraSystem = new CameraSystem( this );

		// 可以根据需要变动顺序
		mSystemManager.addSystem( mControlSystem );
		mSystemManager.addSystem( mPlayerMovementSystem );
		mSystemManager.addSystem( mCameraSystem );
		mSystemManager.addSystem( mBarCollisionSystem );
		mSystemManager.addSystem( mCarEffectSystem );
		mSystemManager.addSystem( mReportSystem );
	}

	public abstract boolean isFirstPlay();

	/**
	 * Afterwards raceData and the context are null, so the race cannot be entered or updated
	 * again.
	 */
	public void onDestroy()
	{
		mSystemManager.destroyAll();
		mSystemManager.removeAllSystems();
		raceData.onDestroy();
		raceData = null;
		mGameContext = null;
		mState = State.STOP;
	}

	/**
	 * background
	 */
	public void onPause()
	{
		if ( mState == State.START )
		{
			mState = State.PAUSE;
		}
	}

	public void onPostDraw( World world, FrameBuffer buffer, long elapsedTimeInMillis )
	{
		if ( Console.canShowRaceInfo() )
		{
			drawRaceInfo( buffer );
		}
		mCarEffectSystem.onPostDraw( world, buffer, elapsedTimeInMillis );
	}

	/**
	 * foreground
	 */
	public void onResume()
	{
		if ( mState == State.PAUSE )
		{
			mState = State.START;
		}
	}

	public boolean onTouch( MotionEvent event )
	{
		// Starts at true, so touches are consumed while input is disabled.
		boolean handled = true;
		if ( mEnableTouch )
		{
			// With the console option set, every touch down toggles between pausing through
			// Handler3D and resuming through message 3401.
			if ( getGameContext().getTouchData().isTouchDown() && Console.canTouchPause() )
			{
				if ( !isPaused )
				{
					Handler3D.pauseGameWithoutMenu();
					isPaused = true;
				}
				else
				{
					// 恢复游戏
					WooUtils.mainThreadHandler.sendEmptyMessage( 3401 );
					isPaused = false;
				}
			}
			// Steering touches reach the control system only in START.
			if ( mState == State.START )
			{
				handled = mControlSystem.onTouch( event );
			}
			else
			{
				handled = false;
			}
		}
		return handled;
	}

	/**
	 * Resets every registered system and returns to STOP. A fresh start message is needed to race
	 * again.
	 */
	public void reStart()
	{
		mSystemManager.resetAll();
		setState( State.STOP );
	}

	@Override
	public final void setGameContext( GameContext ctx )
	{
		mGameContext = ctx;
	}

	public final void setState( State state )
	{
		this.mState = state;
	}

	/**
	 * Registers the sensor listener and opens the movement system's opening yaw-clamp window.
	 */
	public void start()
	{
		mControlSystem.start();
		mPlayerMovementSystem.start();
		mState = State.START;
	}

	/**
	 * Runs whatever mState is, so callers decide when to call it. Only four systems are stepped
	 * here, and ControllSystem.update does nothing.
	 */
	public void update( GameContext gtx, long elapsedTimeInMillis )
	{
		mControlSystem.update( elapsedTimeInMillis );
		mPlayerMovementSystem.update( elapsedTimeInMillis );
		mCarEffectSystem.update( elapsedTimeInMillis );
		mReportSystem.update( elapsedTimeInMillis );
	}

}

/*
 * Loads the static car and track tables from assets, and loads the player's progress from a
 * private file and writes it back. load always rereads both asset tables first. It then either
 * fills PlayerInfo from the saved key=value lines or sets new-player defaults when the file is
 * absent. save writes the same keys in the same formats, so each parse helper must stay paired
 * with its join helper. All state lives in static fields of Init and PlayerInfo, and every I/O
 * failure is rethrown as an unchecked exception.
 */
package com.belletra.jsbc.view2d.init2d;

import android.content.Context;

import com.belletra.jsbc.view2d.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * 游戏数据的读写：车和赛道的静态数据（assets/cars.txt、assets/maps.txt），以及玩家数据（files目录下的playerData）。
 */
public class Init {
	/**
	 * 页面跳转标志：跳转前置为true，离开的页面在onPause中就不暂停背景音乐。不保存。
	 */
	public static boolean Voice;
	/** 全部车，位置即车id */
	public static List<CarInfo> ALL_CAR = new ArrayList<CarInfo>();
	/** 全部赛道，按选图画廊的顺序 */
	public static List<MapInfo> ALL_MAP = new ArrayList<MapInfo>();

	/**
	 * Lives in the app's private files directory; whether it exists decides between a returning
	 * player and a new one.
	 */
	private static final String PLAYER_DATA = "playerData";
	private static final String CAR_FILE = "cars.txt";
	private static final String MAP_FILE = "maps.txt";

	/**
	 * 新玩家的初始金币
	 */
	private static final int NEW_PLAYER_MONEY = 20000;

	/**
	 * 读入车、赛道和玩家数据。没有playerData文件时为新玩家，使用初始值。
	 */
	public static void load(Context context) {
		// The asset tables are read before the player branch, so ALL_CAR and ALL_MAP are filled
		// for new players too.
		ReadCar(context);
		ReadMap(context);
		if (!Util.isFileExist(PLAYER_DATA, context)) {
			newPlayer();
			return;
		}
		// Passing a Reader makes Properties decode the file as UTF-8 instead of the ISO-8859-1 it
		// uses for byte streams.
		Properties data = new Properties();
		try {
			Reader reader = new InputStreamReader(context.openFileInput(PLAYER_DATA), "UTF-8");
			try {
				data.load(reader);
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("读取玩家数据失败：" + PLAYER_DATA, e);
		}
		// Every numeric key is required: a missing key makes getProperty return null and parseInt
		// or parseLong throw. A missing boolean key just reads as false. Any key added here must
		// also be written by save and given a value in newPlayer.
		PlayerInfo.setMoney(Integer.parseInt(data.getProperty("money")));
		PlayerInfo.setItemSpeedUp(Integer.parseInt(data.getProperty("itemSpeedUp")));
		PlayerInfo.setItemMissile(Integer.parseInt(data.getProperty("itemMissile")));
		PlayerInfo.setItemMine(Integer.parseInt(data.getProperty("itemMine")));
		PlayerInfo.setDouble(Integer.parseInt(data.getProperty("double")));
		PlayerInfo.setAttrace(Integer.parseInt(data.getProperty("attrace")));
		PlayerInfo.setNitrogen(Integer.parseInt(data.getProperty("nitrogen")));
		PlayerInfo.setOverTime(Integer.parseInt(data.getProperty("overTime")));
		// An empty value gives an empty list, because the parse helpers skip empty pieces.
		PlayerInfo.car = parseIds(data.getProperty("car"));
		PlayerInfo.streng = parseIds(data.getProperty("streng"));
		PlayerInfo.map = parseMaps(data.getProperty("map"));
		PlayerInfo.CAR_ID = Integer.parseInt(data.getProperty("CAR_ID"));
		PlayerInfo.OperationMode = Integer.parseInt(data.getProperty("OperationMode"));
		PlayerInfo.isVoiceEnable = Boolean.parseBoolean(data.getProperty("isVoiceEnable"));
		PlayerInfo.isVibEnable = Boolean.parseBoolean(data.getProperty("isVibEnable"));
		PlayerInfo.Guide = Boolean.parseBoolean(data.getProperty("Guide"));
		PlayerInfo.mGoldGuide = Boolean.parseBoolean(data.getProperty("mGoldGuide"));
		PlayerInfo.mNewPlayerGift = Boolean.parseBoolean(data.getProperty("mNewPlayerGift"));
		PlayerInfo.mNewbieGuideGift = Boolean.parseBoolean(data.getProperty("mNewbieGuideGift"));
		PlayerInfo.mLastLoginDate = Long.parseLong(data.getProperty("mLastLoginDate"));
		PlayerInfo.alreadyTryCar2 = Boolean.parseBoolean(data.getProperty("alreadyTryCar2"));
		PlayerInfo.alreadyTryCar4 = Boolean.parseBoolean(data.getProperty("alreadyTryCar4"));
		PlayerInfo.mLastGetGoldNumRack50 = Long.parseLong(data.getProperty("mLastGetGoldNumRack50"));
		PlayerInfo.mLastGetGoldNumRack51 = Long.parseLong(data.getProperty("mLastGetGoldNumRack51"));
		PlayerInfo.mLastGetGoldNumRack52 = Long.parseLong(data.getProperty("mLastGetGoldNumRack52"));
	}

	/**
	 * 新玩家：只有第0辆车；开启第1条赛道和三条黄金赛道（黄金赛能否进入另由排名决定）。
	 */
	private static void newPlayer() {
		// Sets fields in memory only. Nothing is written until save is called, so load keeps
		// taking this branch until then.
		PlayerInfo.setMoney(NEW_PLAYER_MONEY);
		PlayerInfo.setItemSpeedUp(0);
		PlayerInfo.setItemMissile(0);
		PlayerInfo.setItemMine(0);
		PlayerInfo.setDouble(0);
		PlayerInfo.setAttrace(0);
		PlayerInfo.setNitrogen(0);
		PlayerInfo.setOverTime(0);
		PlayerInfo.car = parseIds("0");
		PlayerInfo.streng = parseIds("");
		// 第1条赛道必须在第0位：Util.checkIsSuccess(50)读取map.get(0)
		PlayerInfo.map = parseMaps("1:0:0;50:0:0;51:0:0;52:0:0");
		PlayerInfo.CAR_ID = 0;
		PlayerInfo.OperationMode = 1;
		PlayerInfo.isVoiceEnable = true;
		PlayerInfo.isVibEnable = true;
		PlayerInfo.Guide = true;
		PlayerInfo.mGoldGuide = true;
		PlayerInfo.mNewPlayerGift = true;
		PlayerInfo.mNewbieGuideGift = true;
		PlayerInfo.mLastLoginDate = 0;
		PlayerInfo.alreadyTryCar2 = false;
		PlayerInfo.alreadyTryCar4 = false;
		PlayerInfo.mLastGetGoldNumRack50 = 0;
		PlayerInfo.mLastGetGoldNumRack51 = 0;
		PlayerInfo.mLastGetGoldNumRack52 = 0;
	}

	/**
	 * 把玩家数据写入playerData：每行key=value，列表用逗号分隔，赛道记录为id:time:ranking并用分号分隔。
	 */
	public static void save(Context context) {
		// Values go through StringBuilder.append(Object), so booleans become "true" or "false" and
		// numbers their decimal form, which is exactly what load parses back.
		StringBuilder data = new StringBuilder();
		append(data, "money", PlayerInfo.getMoney());
		append(data, "itemSpeedUp", PlayerInfo.getItemSpeedUp());
		append(data, "itemMissile", PlayerInfo.getItemMissile());
		append(data, "itemMine", PlayerInfo.getItemMine());
		append(data, "double", PlayerInfo.getDouble());
		append(data, "attrace", PlayerInfo.getAttrace());
		append(data, "nitrogen", PlayerInfo.getNitrogen());
		append(data, "overTime", PlayerInfo.getOverTime());
		append(data, "car", joinIds(PlayerInfo.car));
		append(data, "streng", joinIds(PlayerInfo.streng));
		append(data, "map", joinMaps(PlayerInfo.map));
		append(data, "CAR_ID", PlayerInfo.CAR_ID);
		append(data, "OperationMode", PlayerInfo.OperationMode);
		append(data, "isVoiceEnable", PlayerInfo.isVoiceEnable);
		append(data, "isVibEnable", PlayerInfo.isVibEnable);
		append(data, "Guide", PlayerInfo.Guide);
		append(data, "mGoldGuide", PlayerInfo.mGoldGuide);
		append(data, "mNewPlayerGift", PlayerInfo.mNewPlayerGift);
		append(data, "mNewbieGuideGift", PlayerInfo.mNewbieGuideGift);
		append(data, "mLastLoginDate", PlayerInfo.mLastLoginDate);
		append(data, "alreadyTryCar2", PlayerInfo.alreadyTryCar2);
		append(data, "alreadyTryCar4", PlayerInfo.alreadyTryCar4);
		append(data, "mLastGetGoldNumRack50", PlayerInfo.mLastGetGoldNumRack50);
		append(data, "mLastGetGoldNumRack51", PlayerInfo.mLastGetGoldNumRack51);
		append(data, "mLastGetGoldNumRack52", PlayerInfo.mLastGetGoldNumRack52);
		try {
			// MODE_PRIVATE replaces any previous content of the file.
			Writer writer = new OutputStreamWriter(
					context.openFileOutput(PLAYER_DATA, Context.MODE_PRIVATE), "UTF-8");
			try {
				writer.write(data.toString());
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("保存玩家数据失败：" + PLAYER_DATA, e);
		}
	}

	/**
	 * 读入assets/cars.txt，替换ALL_CAR。列：id 图片 价格(万) 速度等级 加速等级 操控等级 最高速度 加速度 转向速度
	 */
	public static void ReadCar(Context context) {
		// Rows are collected in a new list that is assigned only at the end, so a parse failure
		// leaves the previous ALL_CAR in place. Each row needs all nine columns, f[0] to f[8].
		List<CarInfo> cars = new ArrayList<CarInfo>();
		for (String[] f : readAsset(context, CAR_FILE)) {
			int img = context.getResources().getIdentifier(f[1], "drawable", context.getPackageName());
			cars.add(new CarInfo(Integer.parseInt(f[0]), img, Integer.parseInt(f[2]),
					Integer.parseInt(f[3]), Integer.parseInt(f[4]), Integer.parseInt(f[5]),
					Float.parseFloat(f[6]), Float.parseFloat(f[7]), Float.parseFloat(f[8])));
		}
		ALL_CAR = cars;
	}

	/**
	 * 读入assets/maps.txt，替换ALL_MAP。列：id 第一名 第二名 第三名 圈数 电脑数 起点x 起点z 加速带 路障 黄金赛时间(秒)
	 */
	public static void ReadMap(Context context) {
		// Uses the same replace-at-end pattern as ReadCar. Columns 8 and 9 go through parsePoints,
		// so they may be "-" for none.
		List<MapInfo> maps = new ArrayList<MapInfo>();
		for (String[] f : readAsset(context, MAP_FILE)) {
			maps.add(new MapInfo(Integer.parseInt(f[0]), Integer.parseInt(f[1]),
					Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]),
					Integer.parseInt(f[5]), Float.parseFloat(f[6]), Float.parseFloat(f[7]),
					parsePoints(f[8]), parsePoints(f[9]), Integer.parseInt(f[10])));
		}
		ALL_MAP = maps;
	}

	/**
	 * 按行读入数据文件，跳过空行和#开头的注释，每行按空白分列。
	 */
	private static List<String[]> readAsset(Context context, String name) {
		// Lines are trimmed before the checks, so indented "#" lines and lines holding only
		// whitespace are also skipped.
		List<String[]> rows = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(name), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#")) {
						continue;
					}
					// Columns may be separated by any mix of spaces and tabs, but no column may
					// contain whitespace itself.
					rows.add(line.split("\\s+"));
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("读取数据文件失败：" + name, e);
		}
		return rows;
	}

	/**
	 * "x:z,x:z"转为{x, z, x, z}；"-"表示没有。
	 */
	private static float[] parsePoints(String value) {
		// Example: "1.5:2,3:-4" gives {1.5, 2, 3, -4}. "-" gives an empty array rather than null,
		// so callers can loop over the result directly.
		if (value.equals("-")) {
			return new float[0];
		}
		String[] points = value.split(",");
		// Each point contributes an x and a z, so the array length is always twice the point
		// count.
		float[] ret = new float[points.length * 2];
		for (int i = 0; i < points.length; i++) {
			String[] xz = points[i].split(":");
			ret[i * 2] = Float.parseFloat(xz[0]);
			ret[i * 2 + 1] = Float.parseFloat(xz[1]);
		}
		return ret;
	}

	private static void append(StringBuilder data, String key, Object value) {
		data.append(key).append('=').append(value).append('\n');
	}

	/**
	 * Example: "3,0,5" gives [3, 0, 5]. Empty pieces are skipped, so "" gives an empty list and
	 * "3,,5" gives [3, 5].
	 */
	private static ArrayList<Integer> parseIds(String value) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (String id : value.split(",")) {
			if (id.length() > 0) {
				ids.add(Integer.valueOf(id));
			}
		}
		return ids;
	}

	/**
	 * Inverse of parseIds: [3, 0, 5] becomes "3,0,5", and an empty list becomes "".
	 */
	private static String joinIds(List<Integer> ids) {
		StringBuilder ret = new StringBuilder();
		for (int i = 0; i < ids.size(); i++) {
			if (i > 0) {
				ret.append(',');
			}
			ret.append(ids.get(i));
		}
		return ret.toString();
	}

	/**
	 * "id:time:ranking;..."转为赛道记录；id和ranking为Integer，time为Long。
	 */
	private static ArrayList<HashMap<String, Object>> parseMaps(String value) {
		// Example: "1:120:2;50:0:0" gives {id=1, time=120, ranking=2} and {id=50, time=0,
		// ranking=0}. A record with fewer than three parts throws.
		ArrayList<HashMap<String, Object>> maps = new ArrayList<HashMap<String, Object>>();
		for (String record : value.split(";")) {
			if (record.length() > 0) {
				String[] f = record.split(":");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("id", Integer.valueOf(f[0]));
				map.put("time", Long.valueOf(f[1]));
				map.put("ranking", Integer.valueOf(f[2]));
				maps.add(map);
			}
		}
		return maps;
	}

	/**
	 * Inverse of parseMaps. Records are written in list order, so the position rule noted in
	 * newPlayer survives a save and load.
	 */
	private static String joinMaps(List<HashMap<String, Object>> maps) {
		StringBuilder ret = new StringBuilder();
		for (int i = 0; i < maps.size(); i++) {
			if (i > 0) {
				ret.append(';');
			}
			HashMap<String, Object> map = maps.get(i);
			ret.append(map.get("id")).append(':').append(map.get("time")).append(':')
					.append(map.get("ranking"));
		}
		return ret.toString();
	}
}

/*
 * Loads a level description from a JSON asset into lists of small record objects. readFile parses
 * each optional section in turn and scales lengths from the full-screen design width to the real
 * width with coorchange. Water and soil points are further divided by GameScene.BOX_TO_WORLD,
 * while angles, ids and kinds are copied unscaled. Sections that are absent leave their list
 * empty, and dispose clears the lists so the object can be filled again.
 */
package com.norvero.plumberMole.liquid;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.norvero.plumberMole.scene.GameScene;
import com.norvero.plumberMole.scene.MyGame;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapData {

	/**
	 * Only appears in the parse-error log text; readFile reads the path it is given.
	 */
	private static final String JSON_FILE = "materials/particlerenderer.json";

	private static final String TAG = "PtlRenderer";
	/**
	 * Evaluated once when the class loads, so MyGame.realWidth must already be set by then; with
	 * realWidth 720 and fullScreenWidth 480 it is 240.
	 */
	public static final float MoleSize = 160.0f * MyGame.realWidth / MyGame.fullScreenWidth;

	
	/**
	 * Non-static inner classes, so each instance needs an enclosing MapData.
	 */
	public class iBlock {
		public float x, y;
		public int row, colum;
		public int kinds[];
		public int stars[];
	}
	public class iWater {
		public float points[];
	}
	public class iSoil {
		public float points[];
	}
	public class iStar {
		public float x, y;
		public float width, height;
	}
	public class iSwitch {
		public float x, y;
		public float width, height;
		public float angle;
	}
	public class iSteam {
		public float points[];
	}
	public class iStone {
		public float points[];
		public short indexs[];
	}
	public class iWaterIn {
		public float x, y;
		public float width, height;
		public float angle;
		public int kind;
	}
	public class iSwitchTouch {
		public float x, y;
		public float width, height;
		public int id;
	}
	
	public ArrayList<iBlock> blocks;
	public int Width, Height;
	public ArrayList<iWater> waters;
	public ArrayList<iSoil> soils;
	public ArrayList<iStar> stars;
	public ArrayList<iSwitch> switchs;
	/**
	 * The constructor does not create steams and readFile does not fill it, so it stays null
	 * unless assigned from outside.
	 */
	public ArrayList<iSteam> steams;
	public ArrayList<iStone> stones;
	public ArrayList<iWaterIn> waterIns;
	public ArrayList<iSwitchTouch> switchTouchs;
	
	public String BackGroundImage;
	
	public MapData(){
		blocks = new ArrayList<MapData.iBlock>();
		blocks.clear();
		waters = new ArrayList<MapData.iWater>();
		waters.clear();
		soils = new ArrayList<MapData.iSoil>();
		soils.clear();
		stars = new ArrayList<MapData.iStar>();
		stars.clear();
		switchs = new ArrayList<MapData.iSwitch>();
		switchs.clear();
		stones = new ArrayList<MapData.iStone>();
		stones.clear();
		waterIns = new ArrayList<MapData.iWaterIn>();
		waterIns.clear();
		switchTouchs = new ArrayList<MapData.iSwitchTouch>();
		switchTouchs.clear();
	}
	/**
	 * Clears the lists but keeps them, so the object can be read into again.
	 */
	public void dispose() {
		if (blocks != null)
			blocks.clear();
		if (waters != null)
			waters.clear();
		if (soils != null)
			soils.clear();
		if (stars != null)
			stars.clear();
		if (switchs != null)
			switchs.clear();
		if (stones != null)
			stones.clear();
		if (waterIns != null)
			waterIns.clear();
		if (switchTouchs != null)
			switchTouchs.clear();
	}
	/**
	 * Scales a design coordinate to real pixels: with realWidth 720 and fullScreenWidth 480, 100
	 * becomes 150.
	 */
	private float coorchange(float x) {
		return (MyGame.realWidth * x / MyGame.fullScreenWidth);
	}
	/**
	 * Appends to the existing lists, so calling it twice without dispose duplicates every entry. A
	 * missing asset throws from loadAsset, which runs outside the try.
	 */
	public void readFile(String file_path) {
		String materialFile = loadAsset(file_path);
		try {
			// 把json文件读入对象（要处理异常）
			JSONObject json = new JSONObject(materialFile);
			if (!json.isNull("Blocks")) {
				JSONArray arraytmp = json.getJSONArray("Blocks");
				for (int i = 0; i < arraytmp.length(); ++i) {
					JSONObject objectmp = arraytmp.getJSONObject(i);
					iBlock tmp = new iBlock();
					tmp.x = coorchange((float) objectmp.getDouble("X"));
					tmp.y = coorchange((float) objectmp.getDouble("Y"));
					// row takes the JSON "colum" value and colum takes "row".
					tmp.row = objectmp.getInt("colum");
					tmp.colum = objectmp.getInt("row");
					JSONArray arraykinds = objectmp.getJSONArray("flags");
					tmp.kinds = new int[arraykinds.length()];
					for (int j = 0; j < arraykinds.length(); ++j) {
						tmp.kinds[j] = arraykinds.getInt(j);
					}

					JSONArray arraystars = objectmp.getJSONArray("stars");
					tmp.stars = new int[arraystars.length()];
					for (int j = 0; j < arraystars.length(); ++j) {
						tmp.stars[j] = arraystars.getInt(j);
					}
					blocks.add(tmp);
				}
			}
			
			// A missing background becomes the empty string rather than null.
			if (json.isNull("BackGroundImage")) {
				this.BackGroundImage = "";
			} else {
				this.BackGroundImage = json.getString("BackGroundImage");
			}
		
			if (json.isNull("MapSize")) {
				// This fallback size is used as is, without coorchange scaling.
				this.Width = 480;
				this.Height = 1600;
			} else {
				JSONObject objectmp = json.getJSONObject("MapSize");
				// Adding 0.9 before truncation rounds up fractions of 0.1 or more: 1066.2 gives
				// 1067, while 1066.05 gives 1066.
				this.Width = (int)(coorchange(objectmp.getInt("width")) + 0.9f);
				this.Height = (int)(coorchange(objectmp.getInt("height")) + 0.9f);
			}
			
			if (!json.isNull("Waters")) {
				JSONArray arraytmp = json.getJSONArray("Waters");
				for (int i = 0; i < arraytmp.length(); ++i) {
					iWater tmp = new iWater();
					JSONArray array_point  = arraytmp.getJSONArray(i);
					tmp.points = new float[array_point.length()];
					for (int j = 0; j < array_point.length(); ++j) {
						// getInt truncates fractional values before scaling; dividing by
						// BOX_TO_WORLD converts to physics units, which only Waters and Soils get.
						tmp.points[j] = coorchange(array_point.getInt(j))/GameScene.BOX_TO_WORLD;
					}
					waters.add(tmp);
				}
			}
			
			if (!json.isNull("Soils")) {
				JSONArray arraytmp = json.getJSONArray("Soils");
				for (int i = 0; i < arraytmp.length(); ++i) {
					iSoil tmp = new iSoil();
					JSONArray array_point  = arraytmp.getJSONArray(i);
					
					tmp.points = new float[array_point.length()];
					for (int j = 0; j < array_point.length(); ++j) {
						tmp.points[j] = coorchange(array_point.getInt(j))/GameScene.BOX_TO_WORLD;
					}
					soils.add(tmp);
				}
			}
			
			if (!json.isNull("Switchs")) {
				JSONArray arraytmp = json.getJSONArray("Switchs");
				for (int i = 0; i < arraytmp.length(); ++i) {
					JSONObject objectmp = arraytmp.getJSONObject(i);
					iSwitch tmp = new iSwitch();
					// Switch, star, water-in and switch-touch rectangles are scaled to screen
					// pixels only.
					tmp.x = coorchange((float) objectmp.getDouble("X"));
					tmp.y = coorchange((float) objectmp.getDouble("Y"));
					tmp.width = coorchange((float) objectmp.getDouble("width"));
					tmp.height = coorchange((float) objectmp.getDouble("height"));
					// Angles are stored as given, without scaling.
					tmp.angle = (float)objectmp.getDouble("angle");
					switchs.add(tmp);
				}
			}
			
			if (!json.isNull("Stars")) {
				JSONArray arraytmp = json.getJSONArray("Stars");
				for (int i = 0; i < arraytmp.length(); ++i) {
					JSONObject objectmp = arraytmp.getJSONObject(i);
					iStar tmp = new iStar();
					tmp.x = coorchange((float) objectmp.getDouble("X"));
					tmp.y = coorchange((float) objectmp.getDouble("Y"));
					tmp.width = coorchange((float) objectmp.getDouble("width"));
					tmp.height = coorchange((float) objectmp.getDouble("height"));
					stars.add(tmp);
				}
			}
			
			if (json.isNull("Stones")) {
				// Missing Stones, WaterIns and SwitchTouchs sections are only logged; other
				// missing sections are skipped silently.
				Gdx.app.log("Stones", "The map has no stone");
			} else {
				JSONArray arraytmp = json.getJSONArray("Stones");
				for (int i = 0; i < arraytmp.length(); ++i) {
					JSONObject tmp_arr  = arraytmp.getJSONObject(i);
					JSONArray array_point  = tmp_arr.getJSONArray("points");
					JSONArray array_indexs  = tmp_arr.getJSONArray("indexs");
					iStone tmp = new iStone();
					tmp.points = new float[array_point.length()];
					tmp.indexs = new short[array_indexs.length()];
					// Copies x,y pairs, so with an odd count the last slot stays 0; stone points
					// are scaled but not divided by BOX_TO_WORLD.
					for (int j = 0; j < array_point.length()/2; ++j) {
						tmp.points[j*2] = coorchange(array_point.getInt(j*2));
						tmp.points[j*2+1] = coorchange(array_point.getInt(j*2+1));
					}
					for (int j = 0; j < array_indexs.length(); ++j) {
						// Cast to short, so values above 32767 wrap to negative.
						tmp.indexs[j] = (short)array_indexs.getInt(j);
					}
					stones.add(tmp);
				}
			}
			
			if (json.isNull("WaterIns")) {
				Gdx.app.log("Stones", "The map has no WaterIn");
			} else {
				JSONArray arraytmp = json.getJSONArray("WaterIns");
				for (int i = 0; i < arraytmp.length(); ++i) {
					JSONObject objectmp = arraytmp.getJSONObject(i);
					iWaterIn tmp = new iWaterIn();
					tmp.x = coorchange((float) objectmp.getDouble("X"));
					tmp.y = coorchange((float) objectmp.getDouble("Y"));
					tmp.width = coorchange((float) objectmp.getDouble("width"));
					tmp.height = coorchange((float) objectmp.getDouble("height"));
					tmp.angle =  (float)objectmp.getDouble("angle");
					tmp.kind = objectmp.getInt("kind");
					waterIns.add(tmp);
				}
			}
			
			if (json.isNull("SwitchTouchs")) {
				Gdx.app.log("SwitchTouchs", "The map has no SwitchTouchs");
			} else {
				JSONArray arraytmp = json.getJSONArray("SwitchTouchs");
				for (int i = 0; i < arraytmp.length(); ++i) {
					JSONObject objectmp = arraytmp.getJSONObject(i);
					iSwitchTouch tmp = new iSwitchTouch();
					tmp.x = coorchange((float) objectmp.getDouble("X"));
					tmp.y = coorchange((float) objectmp.getDouble("Y"));
					tmp.width = coorchange((float) objectmp.getDouble("width"));
					tmp.height = coorchange((float) objectmp.getDouble("height"));
					tmp.id = objectmp.getInt("id");
					switchTouchs.add(tmp);
				}
			}
		} catch (JSONException ex) {
			// A parse error stops reading at that point; entries from earlier sections stay in
			// their lists and later sections are skipped.
			Gdx.app.log(TAG, "zlcCannot parse" + JSON_FILE + "\n"
					+ ex.getMessage());
		}
	}
	private String loadAsset(String asset) {
		FileHandle file = Gdx.files.internal(asset);

		// libGDX reads the whole asset as one string in the default charset.
		return file.readString();
	}
}

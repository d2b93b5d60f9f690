/*
 * Tracks a rechargeable energy count kept in Settings.data: the current amount, seconds spent
 * toward the next unit, and the last stamp on both the game clock and the system clock. update
 * adds one unit each time resumeOnceTime seconds pass while running. onResume credits time spent
 * away, and onPause stamps both clocks. use, add and full change the amount and restamp the
 * clocks, so the next offline gap is measured from then.
 */
package com.norvero.plumberMole.util;

import com.badlogic.gdx.utils.StringBuilder;
import com.norvero.plumberMole.scene.MyGame;

public class Energy {

	private int max = Settings.data.maxEnergy;
	private float resumeOnceTime = Settings.data.resumeOnceTime;
	boolean isResume = false;
	MyGame game;
	StringBuilder sb;

	public Energy(MyGame game) {
		isResume = false;
		this.game = game;
		sb = new StringBuilder();
	}

	public void setMaxEnergy(int num) {
		Settings.data.maxEnergy = num;
		max = num;
	}

	public void onResume() {
		// isResume stops offline time from being credited twice; onPause clears it.
		if (isResume==false) {
			game.hotSaleResume();
			long curTime = game.getCurTime();
			long LastTime = Settings.data.egLastResumeTime;
			long time = curTime - LastTime;
			int add;
			// A negative game-clock gap falls back to the system clock. If that also went
			// backwards, energy is simply filled.
			if (time<0) {
				curTime = System.currentTimeMillis();
				LastTime = Settings.data.egLastResumeTime_dataTime;
				long time1 = curTime - LastTime;
				if (time1<0) {
					full();
				}else{
					time = (long)(time1 + Settings.data.egCurTakeTime*1000);
					// Whole units plus a leftover: with resumeOnceTime 300, a 650 s gap plus 100 s
					// already spent gives 750000 ms, so 2 units with 150 s carried over.
					add = (int)(time/(resumeOnceTime*1000));
					Settings.data.egCurTakeTime = (float)(time%(resumeOnceTime*1000))/1000;
					add(add);
				}
				
			}else {
				long time1 = System.currentTimeMillis() - Settings.data.egLastResumeTime_dataTime;
				//能量恢复满的正常时间
				long hf_maxTime = (long)resumeOnceTime*1000*(max - Settings.data.egCur);
				if (hf_maxTime<0) {
					hf_maxTime = 0;
				}

				long time2 = time;
				long time3 = time + hf_maxTime;
				// The system-clock gap is used only when it lies between the game-clock gap and
				// that gap plus the time needed to fill up.
				if (time1>time2&&time1<time3) {
					time = time1;
				}
				
				time = (long)(time + Settings.data.egCurTakeTime*1000);
				add = (int)(time/(resumeOnceTime*1000));
				Settings.data.egCurTakeTime = (float)(time%(resumeOnceTime*1000))/1000;
				add(add);
			}
			isResume = true;
		}
	}

	public void onPause() {
		isResume = false;
		recordResumeTime();
	}

	public void update(float delta) {
		if(isResume&&Settings.data.egCur!=max){
			Settings.data.egCurTakeTime += delta;
			// A full interval adds a unit through the game, and change resets the interval to 0,
			// dropping any overshoot.
			if (Settings.data.egCurTakeTime >= resumeOnceTime) {
				game.AddEnergy(1);
				change();
			}
		}
	}

	public boolean isFull() {
		return Settings.data.egCur == max;
	}

	public float getLeftResumeTime() {
		return resumeOnceTime - Settings.data.egCurTakeTime;
	}
	
	public StringBuilder getPrecentStr() {
		// The same builder is reused, so the returned value changes on the next call.
		sb.setLength(0);
		return sb.append(Settings.data.egCur).append('/').append(max);
	}
	
	public float getPrecent() {
		return (float)Settings.data.egCur/max;
	}

	public boolean use(int num) {
		if (Settings.data != null && Settings.data.egCur >= num) {
			// Spending from full restarts the recharge timer, so the first refill takes a whole
			// interval from now.
			if (isFull()) {
				change();
			}
			Settings.data.egCur -= num;

			return true;
		}
		return false;
	}

	public int getNeedAdd(int num) {
		return num - Settings.data.egCur;
	}

	public int getFullAdd() {
		return max - Settings.data.egCur;
	}

	public void add(int num) {
		if (Settings.data != null) {

			boolean beforIsFull = false;
			if (Settings.data.egCur == max) {
				beforIsFull = true;
			}
			Settings.data.egCur += num;
			// Clamping at max also clears the partial interval, since no recharge runs while full.
			if (Settings.data.egCur >= max) {
				Settings.data.egCur = max;
				Settings.data.egCurTakeTime = 0;
			}

			recordResumeTime();
		}
	}

	public void change() {
		Settings.data.egCurTakeTime = 0;
		recordResumeTime();
	}

	public void recordResumeTime() {
		if (Settings.data != null) {
			Settings.data.egLastResumeTime = game.getCurTime();
			Settings.data.egLastResumeTime_dataTime = System.currentTimeMillis();
		}
	}

	public int getResumeMoney() {
		return 0;
	}

	public void resumeEg() {
		add(max - Settings.data.egCur);
	}

	public void full() {
		add(max - Settings.data.egCur);
	}

	public int getEgMoney(int num) {
		return 0;
	}
}

/*
 * An actor that plays pooled soil particle effects. Five templates, soil1.p to soil5.p, each back
 * a pool that starts with 5 effects and holds at most 10. addDisposeAction takes an effect from
 * the chosen pool and queues it at a point. Each draw call renders and advances every queued
 * effect by the frame delta, and drops the ones that are complete.
 */
package com.norvero.plumberMole.actions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;

public class SoilDisposeAction extends Actor {
    private ArrayList<ParticleEffect> particlelist = new ArrayList<ParticleEffect>();
    private ParticleEffectPool particlepool[] = new ParticleEffectPool[5];
    private ParticleEffect particle[] = new ParticleEffect[5];

    public SoilDisposeAction() {
        // Counts from 1 to match the file names; index i-1 stores them from 0.
        for (int i = 1; i <= 5; i++) {
            particle[i - 1] = new ParticleEffect();
            particle[i - 1].load(Gdx.files.internal("particle/soil" + i + ".p"), Gdx.files.internal("particle"));
            particlepool[i - 1] = new ParticleEffectPool(particle[i - 1], 5, 10);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        for (int i = 0; i < particlelist.size(); i++) {//遍历所有特效，绘制未完成的，删除已完成的
            // Drawing also advances the effect, so effects progress only while this actor is
            // drawn.
            particlelist.get(i).draw(batch, Gdx.graphics.getDeltaTime());
            if (particlelist.get(i).isComplete()) {//如果特效动作完成，则删除
                particlelist.get(i).dispose();
                particlelist.remove(i);
            }
        }
    }

    public void dispose() {
        for (int i = 0; i < 5; i++) {
            particle[i].dispose();
            particlepool[i].clear();
        }
    }

    /**
     * i must be 0 to 4 to select a pool; for example, 0 uses soil1.p.
     */
    public void addDisposeAction(int i, float x, float y) {
        ParticleEffect tmp = particlepool[i].obtain();
        tmp.setPosition(x, y);
        particlelist.add(tmp);
    }
}

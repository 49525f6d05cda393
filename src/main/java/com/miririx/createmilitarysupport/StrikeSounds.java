/*
 * Client sound instances whose position, pitch and volume are recomputed every tick from a
 * supplied age instead of the engine's attenuation. Moving does the shared work. It asks a
 * subclass for the source position at an age, optionally steps back to when the sound was emitted,
 * applies its own distance falloff and a Doppler pitch, and eases pitch and volume toward their
 * targets. Engine follows a StrikePlan jet, Follow a supplied path, and Hiss a fixed point, while
 * Ambient is a non-positional loop driven by a level supplier.
 */
package com.miririx.createmilitarysupport;

import java.util.function.DoubleFunction;
import java.util.function.DoubleSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public final class StrikeSounds {

    /**
     * Blocks travelled by sound per unit of age, used to delay retarded sources by their distance.
     */
    static final double SOUND_SPEED = 17.15;

    /**
     * Used only in the Doppler ratio, in the same per-update units as source movement.
     */
    private static final double DOPPLER_SPEED = 12.5;

    private StrikeSounds() {
    }

    static Vec3 listener() {
        return Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
    }

    abstract static class Moving extends AbstractTickableSoundInstance {
        protected final DoubleSupplier age;
        protected final double reference;
        protected final double baseVolume;

        private Vec3 lastSource;
        private Vec3 lastListener;
        private double smoothPitch = 1;
        private double smoothVolume;

        /**
         * When true, position and gain are read at the emission age, which is earlier by distance
         * divided by SOUND_SPEED.
         */
        private final boolean retarded;

        Moving(SoundEvent event, SoundSource source, DoubleSupplier age,
               double reference, double baseVolume, boolean looping, boolean retarded) {
            super(event, source, RandomSource.m_216327_());
            this.age = age;
            this.reference = reference;
            this.baseVolume = baseVolume;
            this.retarded = retarded;
            this.f_119578_ = looping;
            this.f_119579_ = 0;
            // Attenuation is off because update() computes falloff itself, and volume starts near
            // zero until the first update.
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            this.f_119582_ = false;
            this.f_119573_ = 0.0001f;
        }

        protected final void prime() {
            // Subclasses call this last in their constructors because position() reads their own
            // fields. It snaps smoothing to the first targets and never stops the sound.
            update(true);
        }

        protected abstract Vec3 position(double age);

        protected double basePitch(double age) {
            return 1;
        }

        protected double gain(double age) {
            return 1;
        }

        protected boolean finished(double age) {
            return false;
        }

        @Override
        public boolean m_7784_() {
            return true;
        }

        @Override
        public void m_7788_() {
            update(false);
        }

        private void update(boolean snap) {
            Minecraft mc = Minecraft.m_91087_();
            double now = age.getAsDouble();
            // A missing level or a finished subclass stops the sound, except during prime().
            if (mc.f_91073_ == null || finished(now)) {
                if (!snap) m_119609_();
                return;
            }
            Vec3 l = listener();

            double emit = now;
            Vec3 p = position(emit);
            if (retarded && (p != null || lastSource != null)) {
                // Two fixed-point passes find the time the sound left the source, starting from the
                // last source heard when it is gone now, so its delayed tail still plays. If the
                // source did not exist then, the last position found is kept.
                Vec3 from = p != null ? p : lastSource;
                for (int i = 0; i < 2; i++) {
                    emit = now - from.m_82554_(l) / SOUND_SPEED;
                    Vec3 q = position(emit);
                    if (q == null) break;
                    p = from = q;
                }
            }
            // With no source the instance is kept nearly silent, and history is cleared so a
            // reappearing source starts with Doppler 1.
            if (p == null) {
                f_119573_ = 0.0001f;
                smoothVolume = 0;
                lastSource = null;
                return;
            }

            double distance = Math.max(0.5, p.m_82554_(l));
            // Falloff is full inside reference, then (reference/distance)^1.1; an engine with
            // reference 34 heard at 68 gets about 0.47.
            double falloff = Math.min(1, Math.pow(reference / Math.max(reference, distance), 1.1));
            double target = Math.max(0, Math.min(1, baseVolume * falloff * gain(emit)));

            double doppler = 1;
            if (lastSource != null && lastListener != null) {
                Vec3 dir = p.m_82546_(l).m_82541_();
                Vec3 sv = p.m_82546_(lastSource);
                Vec3 lv = l.m_82546_(lastListener);
                // A listener move over 6 blocks in one update is ignored as a jump, and a source
                // move over 15 skips Doppler entirely.
                if (lv.m_82556_() > 36) lv = Vec3.f_82478_;
                if (sv.m_82556_() < 225) {
                    double sourceToward = -sv.m_82526_(dir);
                    double listenerToward = lv.m_82526_(dir);
                    // dir points from listener to source, so an approaching source gives a
                    // positive sourceToward. Closing at 5 per update on a still listener gives
                    // 12.5/7.5, about 1.67, and the floor of 4 caps the rise.
                    doppler = (DOPPLER_SPEED + listenerToward) / Math.max(4, DOPPLER_SPEED - sourceToward);
                }
            }
            lastSource = p;
            lastListener = l;

            double pitchTarget = Math.max(0.5, Math.min(2, basePitch(emit) * doppler));
            if (snap) {
                smoothPitch = pitchTarget;
                smoothVolume = target;
            }
            smoothPitch += (pitchTarget - smoothPitch) * 0.35;
            // Each update, pitch closes 35% of its gap, and volume closes 30% when looping or 60%
            // for one-shots.
            smoothVolume += (target - smoothVolume) * (f_119578_ ? 0.30 : 0.6);

            f_119575_ = p.f_82479_;
            f_119576_ = p.f_82480_;
            f_119577_ = p.f_82481_;
            f_119574_ = (float) smoothPitch;
            f_119573_ = (float) Math.max(0.0001, smoothVolume);
        }
    }

    static final class Engine extends Moving {
        private final StrikePlan.Frame frame;
        private final int jet;

        Engine(StrikePlan.Frame frame, int jet, DoubleSupplier age) {
            super(ModSounds.JET_ENGINE.get(), SoundSource.NEUTRAL, age,
                    34, jet == 0 ? 1.0 : 0.75, true, true);
            this.frame = frame;
            this.jet = jet;
            prime();
        }

        @Override
        protected Vec3 position(double a) {
            // Returns no position outside spawn-2 to despawn, which keeps the engine silent
            // outside its flight.
            if (a < StrikePlan.JETS_SPAWN - 2 || a > StrikePlan.JETS_DESPAWN) return null;
            return StrikePlan.jet(frame, jet, a).pos();
        }

        @Override
        protected double basePitch(double a) {
            // Pitch rises with throttle, plus 0.025 per jet index.
            return 0.82 + 0.30 * StrikePlan.jet(frame, jet, a).throttle() + jet * 0.025;
        }

        @Override
        protected double gain(double a) {
            // Fades in over 14 ages from age 38 and out over the 16 before despawn, scaled from
            // 0.55 at idle to 1 at full throttle.
            double fadeIn = Math.min(1, (a - StrikePlan.JETS_SPAWN + 2) / 14.0);
            double fadeOut = Math.min(1, (StrikePlan.JETS_DESPAWN - a) / 16.0);
            return Math.max(0, Math.min(fadeIn, fadeOut))
                    * (0.55 + 0.45 * StrikePlan.jet(frame, jet, a).throttle());
        }

        @Override
        protected boolean finished(double a) {
            // Runs 30 ages past despawn, so the delayed sound of the last positions can still
            // play.
            return a > StrikePlan.JETS_DESPAWN + 30;
        }
    }

    static final class Follow extends Moving {
        private final DoubleFunction<Vec3> source;
        private final double pitchValue;
        private final double end;

        Follow(SoundEvent event, SoundSource category, DoubleSupplier age,
               DoubleFunction<Vec3> source, double reference, double volume, double pitch, double end) {
            // One-shot and retarded; a null from source silences it, and it stops once age passes
            // end.
            super(event, category, age, reference, volume, false, true);
            this.source = source;
            this.pitchValue = pitch;
            this.end = end;
            prime();
        }

        @Override
        protected Vec3 position(double a) {
            return source.apply(a);
        }

        @Override
        protected double basePitch(double a) {
            return pitchValue;
        }

        @Override
        protected boolean finished(double a) {
            return a > end;
        }
    }

    static final class Hiss extends Moving {
        private final Vec3 pos;
        private final double start;
        private final double end;

        Hiss(DoubleSupplier throwAge, Vec3 pos, double start, double end) {
            // Not retarded, so the fixed position is heard without delay; reference 7 makes it
            // fade within a short range.
            super(ModSounds.SMOKE_HISS.get(), SoundSource.NEUTRAL, throwAge, 7, 0.75,
                    true, false);
            this.pos = pos;
            this.start = start;
            this.end = end;
            prime();
        }

        @Override
        protected Vec3 position(double a) {
            if (a < start || a > end) return null;
            return pos;
        }

        @Override
        protected double gain(double a) {
            // Ramps up over 3 ages after start and down over the 40 before end. Between end and
            // end+5 it is near silent before stopping.
            return Math.min(1, (a - start) / 3.0) * Math.max(0, Math.min(1, (end - a) / 40.0));
        }

        @Override
        protected boolean finished(double a) {
            return a > end + 5;
        }
    }

    static final class Ambient extends AbstractTickableSoundInstance {
        private final DoubleSupplier level;
        private double smooth;

        Ambient(SoundEvent event, DoubleSupplier level) {
            super(event, SoundSource.AMBIENT, RandomSource.m_216327_());
            this.level = level;
            this.f_119578_ = true;
            this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            this.f_119575_ = 0;
            this.f_119576_ = 0;
            this.f_119577_ = 0;
            this.f_119573_ = 0.0001f;
        }

        @Override
        public boolean m_7784_() {
            return true;
        }

        @Override
        public void m_7788_() {
            double v = level.getAsDouble();
            // A negative level fades volume by 30% per update and stops the sound below 0.01.
            // Otherwise volume eases 15% toward the level.
            if (v < 0) {
                smooth *= 0.7;
                if (smooth < 0.01) m_119609_();
            } else {
                smooth += (v - smooth) * 0.15;
            }
            f_119573_ = (float) Math.max(0.0001, Math.min(1, smooth));
            // Pitch follows volume from 0.9 to 1.1.
            f_119574_ = (float) (0.9 + 0.2 * Math.min(1, smooth));
        }
    }
}

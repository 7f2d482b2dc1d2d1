package sydarix.com.aya.components.tgparticles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.view.View;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.theme.Utils;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Particles that drift across the view, each fading in, living for a while and fading out before
 * a new one takes its place. drawable_2 holds the settings and does the drawing; the view redraws
 * every frame until it is paused, which freezes the particles where they are.
 */
public class FloatingParticlesView extends View {

    public final ParticlesDrawable drawable_2;
    private boolean paused;

    public FloatingParticlesView(Context context) {
        super(context);
        drawable_2 = new ParticlesDrawable();
        drawable_2.init();
        drawable_2.updateColors(Utils.getAccentColor());
    }

    public void setPaused(boolean paused) {
        if (this.paused == paused)
            return;
        this.paused = paused;
        // The clock restarts on resume so the particles do not jump over the paused time.
        drawable_2.lastFrameTime = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawable_2.draw(canvas, getWidth(), getHeight(), paused);
        if (!paused)
            invalidate();
    }

    public static class ParticlesDrawable {

        /**
         * Type that draws four-point stars; any other type draws dots.
         */
        public static final int TYPE_STARS = 101;

        public int count = 50;
        /**
         * The three particle sizes (diameter, px); each particle takes one of them.
         */
        public int size1 = Utilities.dp(2);
        public int size2 = Utilities.dp(3);
        public int size3 = Utilities.dp(4);
        /**
         * true starts every particle at the centre, moving outward; otherwise particles start at
         * random places and move in random directions.
         */
        public boolean startFromCenter;
        public long minLifeTime = 2000;
        public int randLifeTime = 2000;
        public float speedScale = 1f;
        public int type;

        private final Paint[] paints = new Paint[3];
        private final ArrayList<Particle> particles = new ArrayList<>();
        private final Random random = new Random();
        private final Path starPath = new Path();
        private long lastFrameTime;
        private boolean needsSpawn = true;

        public ParticlesDrawable() {
            for (int i = 0; i < paints.length; i++)
                paints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        /**
         * Builds count particles; they are placed at the next draw, when the size is known.
         */
        public void init() {
            particles.clear();
            for (int i = 0; i < count; i++)
                particles.add(new Particle());
            needsSpawn = true;
        }

        /**
         * One paint per size: the bigger the particle, the fainter it is.
         */
        public void updateColors(int color) {
            paints[0].setColor(ColorUtils.setAlphaComponent(color, 230));
            paints[1].setColor(ColorUtils.setAlphaComponent(color, 170));
            paints[2].setColor(ColorUtils.setAlphaComponent(color, 110));
        }

        void draw(Canvas canvas, int width, int height, boolean paused) {
            if (width <= 0 || height <= 0)
                return;
            long now = SystemClock.elapsedRealtime();
            if (needsSpawn) {
                // Spread the first particles over their lives so they do not all fade at once.
                for (Particle p : particles) {
                    spawn(p, width, height);
                    p.age = (long) (random.nextFloat() * p.lifeTime);
                }
                needsSpawn = false;
            }
            long dt = lastFrameTime == 0 ? 0 : Math.min(now - lastFrameTime, 50);
            lastFrameTime = paused ? 0 : now;
            for (Particle p : particles) {
                if (!paused) {
                    p.age += dt;
                    if (p.age >= p.lifeTime)
                        spawn(p, width, height);
                    p.x += p.vx * dt / 1000f;
                    p.y += p.vy * dt / 1000f;
                }
                float life = p.age / (float) p.lifeTime;
                // Fades in over the first fifth of its life and out over the last fifth.
                float alpha = Math.min(1f, Math.min(life, 1f - life) * 5f);
                if (alpha <= 0)
                    continue;
                Paint paint = paints[p.sizeIndex];
                int baseAlpha = paint.getAlpha();
                paint.setAlpha((int) (baseAlpha * alpha));
                float r = p.size / 2f;
                if (type == TYPE_STARS)
                    drawStar(canvas, p.x, p.y, r, paint);
                else
                    canvas.drawCircle(p.x, p.y, r, paint);
                paint.setAlpha(baseAlpha);
            }
        }

        private void drawStar(Canvas canvas, float cx, float cy, float r, Paint paint) {
            float inner = r * 0.3f;
            starPath.rewind();
            starPath.moveTo(cx, cy - r);
            starPath.lineTo(cx + inner, cy - inner);
            starPath.lineTo(cx + r, cy);
            starPath.lineTo(cx + inner, cy + inner);
            starPath.lineTo(cx, cy + r);
            starPath.lineTo(cx - inner, cy + inner);
            starPath.lineTo(cx - r, cy);
            starPath.lineTo(cx - inner, cy - inner);
            starPath.close();
            canvas.drawPath(starPath, paint);
        }

        private void spawn(Particle p, int width, int height) {
            p.sizeIndex = random.nextInt(3);
            p.size = p.sizeIndex == 0 ? size1 : p.sizeIndex == 1 ? size2 : size3;
            double angle = random.nextDouble() * Math.PI * 2;
            float speed = Utilities.dp(10 + random.nextInt(20)) * speedScale;
            p.vx = (float) Math.cos(angle) * speed;
            p.vy = (float) Math.sin(angle) * speed;
            if (startFromCenter) {
                p.x = width / 2f;
                p.y = height / 2f;
            } else {
                p.x = random.nextFloat() * width;
                p.y = random.nextFloat() * height;
            }
            p.lifeTime = Math.max(1, minLifeTime + (randLifeTime > 0 ? random.nextInt(randLifeTime) : 0));
            p.age = 0;
        }
    }

    private static class Particle {
        float x, y, vx, vy;
        int size;
        int sizeIndex;
        long lifeTime;
        long age;
    }
}

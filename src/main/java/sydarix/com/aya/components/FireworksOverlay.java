/*
 * start() only raises a flag, and onDraw makes the pieces on the first frame where the view has a
 * non-zero size. After that, each frame moves every piece by the time since the last frame, draws
 * it, and asks for another frame while any piece is left. The particle list and the two timestamps
 * are the only state kept between frames. Calling start() again clears the list and throws a fresh
 * set.
 */
package sydarix.com.aya.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

import sydarix.com.aya.Utilities;

/**
 * A one-shot burst of confetti over the screen. start() throws pieces up from the bottom corners;
 * they fall back under gravity, turning and fading, and the view draws nothing once the last has
 * gone. It takes no touches, so whatever lies under it stays usable.
 */
public class FireworksOverlay extends View {

    private static final int[] COLORS = {
            0xfff05d5d, 0xfff2c94c, 0xff6fcf97, 0xff56ccf2, 0xffbb6bd9, 0xfff2994a, 0xffffffff
    };
    private static final int PARTICLES_COUNT = 70;
    /**
     * The whole show lasts this many milliseconds; every piece left at that point is removed.
     */
    private static final long DURATION = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<Particle> particles = new ArrayList<>();
    private final Random random = new Random();
    private boolean pendingStart;
    private long startTime, lastFrameTime;

    private static class Particle {
        float x, y, vx, vy, size, rotation, rotationSpeed;
        int color;
        boolean round;
    }

    public FireworksOverlay(Context context) {
        super(context);
    }

    public void start() {
        // The pieces need the view's size, so they are made at the next draw.
        pendingStart = true;
        invalidate();
    }

    private void createParticles() {
        particles.clear();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < PARTICLES_COUNT; i++) {
            Particle p = new Particle();
            // Even indices start at the bottom-left corner and odd ones at the bottom-right, so
            // the 70 pieces split 35 and 35.
            boolean left = i % 2 == 0;
            p.x = left ? 0 : width;
            p.y = height;
            // Each side throws its pieces up and across toward the middle.
            float speed = Utilities.dp(700) + random.nextFloat() * Utilities.dp(500);
            // The angle is 55 to 85 degrees above the horizontal, so pieces rise steeply and drift
            // only a little sideways; the speed is 700 to 1200 dp per second.
            double angle = Math.toRadians(55 + random.nextFloat() * 30);
            p.vx = (float) Math.cos(angle) * speed * (left ? 1 : -1);
            p.vy = -(float) Math.sin(angle) * speed;
            p.size = Utilities.dp(4) + random.nextFloat() * Utilities.dp(4);
            p.rotation = random.nextFloat() * 360;
            // The spin is between -360 and +360 degrees per second.
            p.rotationSpeed = (random.nextFloat() - 0.5f) * 720;
            p.color = COLORS[random.nextInt(COLORS.length)];
            p.round = random.nextBoolean();
            particles.add(p);
        }
        // Both timestamps are set together, so the first frame has a dt of zero.
        startTime = lastFrameTime = SystemClock.uptimeMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pendingStart && getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            pendingStart = false;
            createParticles();
        }
        if (particles.isEmpty())
            return;
        long now = SystemClock.uptimeMillis();
        // A gap of more than 50 ms counts as 50 ms, so a stalled frame cannot throw the pieces far
        // in one step; a 200 ms gap moves them as if 0.05 s had passed.
        float dt = Math.min(50, now - lastFrameTime) / 1000f;
        lastFrameTime = now;
        float elapsed = (now - startTime) / (float) DURATION;
        float gravity = Utilities.dp(1100);
        // Opacity is full until two thirds of the duration has passed, then falls to zero. At
        // elapsed 0.8 the factor is (1 - 0.8) * 3 = 0.6, which gives alpha 153.
        int alpha = (int) (255 * Math.max(0f, Math.min(1f, (1f - elapsed) * 3f)));
        int height = getMeasuredHeight();

        // The loop runs backwards so that remove(i) does not skip the next piece.
        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle p = particles.get(i);
            p.vy += gravity * dt;
            // Sideways speed loses 80% per second, or about 1.3% over a 16 ms frame.
            p.vx *= 1f - 0.8f * dt;
            p.x += p.vx * dt;
            p.y += p.vy * dt;
            p.rotation += p.rotationSpeed * dt;
            // Only falling pieces are dropped for being off the bottom; each piece starts at the
            // bottom edge moving up and must not be removed straight away.
            if (elapsed >= 1f || (p.vy > 0 && p.y - p.size > height)) {
                particles.remove(i);
                continue;
            }
            paint.setColor(p.color);
            paint.setAlpha(alpha);
            if (p.round) {
                canvas.drawCircle(p.x, p.y, p.size / 2f, paint);
            } else {
                canvas.save();
                canvas.rotate(p.rotation, p.x, p.y);
                canvas.drawRect(p.x - p.size / 2f, p.y - p.size / 4f, p.x + p.size / 2f, p.y + p.size / 4f, paint);
                canvas.restore();
            }
        }
        // Once the list is empty, no more frames are requested, and later draws return early.
        if (!particles.isEmpty())
            postInvalidateOnAnimation();
    }
}

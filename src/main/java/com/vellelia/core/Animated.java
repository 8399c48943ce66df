package com.vellelia.core;

import com.badlogic.gdx.math.Rectangle;


/** Анимация значений
 */
public class Animated {
    
    /** Анимация между двумя значениями прямоугольника
     */
    public static class AnimatedRect {
        /**
         * drect is the end value, irect the start value, and step the change per unit of time from
         * irect toward drect.
         */
        private Rectangle drect, irect, step;
        private boolean isDone;
        private float	animTime, timer;
    
        public AnimatedRect() {
            timer = 0.0f;
            isDone = false;
            irect = new Rectangle();
            drect = new Rectangle();
            step = new Rectangle();
        }
        
        public Rectangle getDRect() {
            return drect;
        }

        public Rectangle getIRect() {
            return irect;
        }

        /** Инициализация шага анимации
         * @param t - период анимации
         */
        public void init(float t) {
            // Call after both rectangles are set, since step is computed from them here. t must be
            // positive because step is divided by it. With irect.x 0, drect.x 100 and t 0.5,
            // step.x is 200.
            animTime = t;
            timer = t;
            isDone = false;
            step.set(drect.x - irect.x,
                        drect.y - irect.y,
                        drect.width - irect.width,
                        drect.height - irect.height);
            step.x /= animTime;
            step.y /= animTime;
            step.width /= animTime;
            step.height /= animTime;
        }

        /** Выполнена ли анимация?
         * @return true, если анимация достигла финального значения.
         */
        public boolean isDone() {
            return timer <= .0f;
        }

        /** Принудительная перезагрузка
         */
        public void reinit() {
            // Restarts the timer only; step and the caller's rectangle keep their current values.
            timer = animTime;
        }
        
        public void setDrect(float x, float y, float w, float h) {
            drect.set(x, y, w, h);
        }

        public void setDrect(Rectangle r) {
            drect.set(r);
        }

        public void setIrect(float x, float y, float w, float h) {
            irect.set(x, y, w, h);
        }

        public void setIrect(Rectangle c) {
            irect.set(c);
        }

        /**
         * @param r	- текущее значение
         * @param dt	- дельта времени с прошлого вызова
         * @param direction	- +1.0f прямое воспроизведение, -1.0f обратное воспроизведение
         */
        public void update(float dt, Rectangle r, float direction) {
            // The timer is decreased before the check, so the call that takes it to zero or below
            // snaps r to an end value instead of stepping.
            timer -= dt;
            if (timer > 0)  {
                // Linear
                r.x = direction * step.x * dt + r.x;
                r.y = direction * step.y * dt + r.y;
                r.width = direction * step.width * dt + r.width;
                r.height = direction * step.height * dt + r.height;
            } else {
                // Forward play ends exactly on drect and backward play on irect, whatever float
                // error the steps built up.
                if (direction > 0.0f) {
                    r.set(drect);
                }
                else {
                    r.set(irect);
                }
            }
        }
    }

    /** Анимация одного значения
     */
    public static class AnimatedFloat   {
        /**
         * cur bounces between min and max. Each bounce reverses step and uses up one count; 0
         * stops updates and -1 never runs out.
         */
        private float	min, max, step, cur;
        private int	count;

        /**
         * @param min		- минимальное значение параметра
         * @param max		- максимальное значение параметра
         * @param step	- шаг изменения, >0 - прямое, <0 - обратное проигрывание
         * @param count	- сколько раз проиграть, -1 - бесконечно
         */
        public AnimatedFloat(float min, float max, float step, int count)   {
            this.min = min;
            this.max = max;
            this.step = step;
            this.cur = min;
            this.count = count;
        }

        /**
         * @param min		- минимальное значение параметра
         * @param max		- максимальное значение параметра
         * @param step	- шаг изменения, >0 - прямое, <0 - обратное проигрывание
         * @param init	- начальное значение
         * @param count	- сколько раз проиграть, -1 - бесконечно
         */
        public AnimatedFloat(float min, float max, float step, float init, int count)   {
            this.min = min;
            this.max = max;
            this.step = step;
            this.cur = init;
            this.count = count;
        }

        public float get() {
            return cur;
        }

        public float getInverse() {
            // With min 0, max 1 and cur 0.25 this gives 0.75.
            return max + min - cur;
        }

        public boolean isStepPositive() {
            return step > 0;
        }

        public void set(float cur) {
            this.cur = cur;
        }

        public void set(float cur, int count) {
            this.cur = cur;
            this.count = count;
        }

        /**
         * @param dt - время прошлого обновления
         * @return текущее значение между min и max
         */
        public float update(float dt) {
            if (count != 0)   {
                // With min 0, max 1, step 2 and dt 0.3, cur goes to 0.6, then to 1.2, which is
                // clamped to 1 while step becomes -2.
                cur += dt*step;
                if (cur > max) {
                    cur = max;
                    step = -step;
                    if (count != -1)
                        --count;
                }
                else if (cur < min)   {
                    cur = min;
                    step = -step;
                    if (count != -1)
                        --count;
                }
            }
            return cur;
        }
    }
    
}

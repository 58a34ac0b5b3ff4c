/*
 * Simulates two rising counters on a timer thread. run keeps going until both reach randomly drawn
 * caps: each pass adds a random step from accA to numA and from accB to numB, clamps both values,
 * sleeps two seconds and then sends the pair to the listener. An interrupt ends the loop without
 * any message.
 */
package com.elterel.finhelpers.util;

import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.util.Random;
import java.util.TimerTask;

public class AnswerNumThead extends TimerTask {
    int maxA = 50;
    int numA = 0;
    int maxB= 30;
    int numB = 0;
    int[] accA = {1,2,3,4,5};
    int[] accB = {1,2,3};
    private OnNumChangeLisenter mLisenter;

    /**
     * The caps replace the field defaults: maxA falls in 30..49 and maxB in 20..29, because
     * randomMan's end value is exclusive. If a and b already meet their caps, run never enters the
     * loop and the listener is never called.
     */
    public AnswerNumThead(OnNumChangeLisenter lisenter,int a,int b) {
        maxA = randomMan(30,50);
        maxB = randomMan(20,30);
        numA=a;
        numB =b;
        mLisenter =lisenter;
    }

    public interface OnNumChangeLisenter {
        public void onNumchange(int numA, int numB);
    }

    @Override
    public void run() {
        try {
            while (numA < maxA || numB < maxB) {
                //模拟增长
                numA=accNum(numA,accA);
                LogUtil.e("XXXXXXXXXXXXXXXX","numA:"+ numA+" numB:"+numB);
                if (numA > maxA) {
                    numA = maxA;
                }
                numB = accNum(numB,accB);
                if (numB>maxB) {
                    numB = maxB;
                }
                // numB is clamped to numA after its own cap, so the reported B count never exceeds
                // the A count.
                if (numB>numA) {
                    numB = numA;
                }
                //休眠2秒刷新数据
                Thread.sleep(2000);
                if (mLisenter != null) {
                    mLisenter.onNumchange(numA, numB);
                }

            }
        } catch (InterruptedException e) {
        }

    }

    /**
     * Returns a value from start to end-1, e.g. (30,50) gives 30..49; end must be greater than
     * start or nextInt throws.
     */
    private int randomMan(int start, int end) {
        Random rd = new Random();
        int num = rd.nextInt(end-start) + start;
        return num;
    }

    private int accNum(int num, int[] acc) {
        Random rd = new Random();
        int t =rd.nextInt(acc.length);
        return num + acc[t];
    }
}

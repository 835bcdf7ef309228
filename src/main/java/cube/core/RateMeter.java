/*
 * Measures outgoing throughput in KB/s. addBytes adds to an atomic counter. update samples at most
 * once per second: it turns the count into a rate, keeps the last ten samples, and refreshes the
 * running average, the peak and the signed gap from the target rate.
 */
package cube.core;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicLong;

public class RateMeter {

	private long lastTime;
	private AtomicLong bytesCounter;
	private int peakRate;
	private int averageRate;
	private int targetRate;
	private int rateDelta;
	private LinkedList<Float> samples;

	public RateMeter() {
		this.lastTime = 0L;
		this.bytesCounter = new AtomicLong(0L);
		this.peakRate = 0;
		this.averageRate = 0;
		this.targetRate = 100; // 默认速率目标
		this.rateDelta = 0;
		this.samples = new LinkedList<>();
	}

	public void addBytes(int bytes) {
		this.bytesCounter.addAndGet(bytes);
	}

	public float getLastRate() {
		synchronized (this.samples) {
			return this.samples.isEmpty() ? 0.0f : this.samples.getLast();
		}
	}

	public int getPeakRate() {
		return this.peakRate;
	}

	public int getAverageRate() {
		return this.averageRate;
	}

	public void setTargetRate(int rate) {
		this.targetRate = rate;
	}

	public int getTargetRate() {
		return this.targetRate;
	}

	public int getRateDelta() {
		return this.rateDelta;
	}

	public void update(long time) {
		// The first call only sets the baseline time and records no sample.
		if (0 == this.lastTime) {
			this.lastTime = time;
			return;
		}

		long deltaTime = time - this.lastTime;
		if (deltaTime < 1000L) {
			return;
		}

		long bytes = this.bytesCounter.get();
		this.bytesCounter.set(0);

		// KB/s
		float rate = (float) bytes / 1024.0f / ((float) deltaTime / 1000.0f);
		// 保留两位小数
		rate = Math.round(rate * 100) / 100.0f;

		synchronized (this.samples) {
			this.samples.add(rate);
			if (this.samples.size() > 10) { // 只保留最后 10 次的统计数据
				this.samples.removeFirst();
			}
		}

		int value = Math.round(rate);
		if (0 == this.averageRate) {
			this.averageRate = value;
		}
		else {
			// The new average is half of the old average plus the new value: 40 and 20 give 30; a
			// zero average takes the new value directly.
			this.averageRate += value;
			// 这里直接取两次计算得到的平均值来作为平均值
			this.averageRate = Math.round((float) this.averageRate * 0.5f);
		}

		// 更新峰值
		if (value > this.peakRate) {
			this.peakRate = value;
		}

		// 计算与目标速率的差值
		if (value > this.targetRate) {
			this.rateDelta = this.targetRate - value;
		}
		else if (value < this.targetRate) {
			this.rateDelta = this.targetRate - value;
		}
		else {
			this.rateDelta = 0;
		}

		this.lastTime = time;
	}
}

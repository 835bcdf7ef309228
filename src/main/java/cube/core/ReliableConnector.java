/*
 * Runs the reliable protocol over a DatagramConnector and acts as its message handler. It creates
 * a Connection when a session is created and drops it when the session is destroyed. A TickTask
 * runs every 50 ms, calls Connection.tick and adjusts how many packets each tick may write from
 * the result; send blocks up to 5 s while the estimate is negative. Incoming data is acknowledged
 * and deduplicated, incoming acknowledgements are matched to in-flight packets, and listener
 * callbacks run on a single-thread executor, off the network and timer threads.
 */
package cube.core;

import cube.core.Connection.SendResult;
import cube.service.remotedesktop.connector.ConnectorService;
import cube.service.remotedesktop.connector.listener.ConnectionListener;
import cube.service.remotedesktop.connector.listener.ConnectorPacketListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.cellcloud.common.DatagramConnector;
import net.cellcloud.common.Message;
import net.cellcloud.common.MessageHandler;
import net.cellcloud.common.Session;

public class ReliableConnector implements ConnectorService, MessageHandler {

	private DatagramConnector connector;
	private Connection channel;

	private Timer tickTimer;
	private ExecutorService executor;

	private ConnectorPacketListener packetListener;
	private ConnectionListener connectionListener;

	private final long tickPeriod = 50L;

	private int windowSize;
	/**
	 * Half the window size, rounded: a window of 25 gives 12.5, which rounds to 13.
	 */
	private int estimateThreshold;

	public ReliableConnector(int windowSize) {
		this.windowSize = windowSize;
		this.estimateThreshold = Math.round((float) windowSize * 0.5f);
	}

	@Override
	public void connect(InetSocketAddress remote) {
		// Only the first connect builds the executor, connector and tick timer; later calls do
		// nothing while a connector exists.
		if (null == this.connector) {
			this.executor = Executors.newSingleThreadExecutor();

			this.connector = new DatagramConnector();
			this.connector.setHandler(this);
			this.connector.connect(remote);

			if (null == this.tickTimer) {
				this.tickTimer = new Timer("ConnectorServiceImpl#TickTimer");
				this.tickTimer.schedule(new TickTask(), 100, this.tickPeriod);
			}
		}
	}

	@Override
	public void disconnect() {
		if (null != this.tickTimer) {
			this.tickTimer.cancel();
			this.tickTimer.purge();
			this.tickTimer = null;
			Logger2.info("TickTimer stopped.");
		}

		if (null != this.connector) {
			this.connector.disconnect();
			this.connector = null;
		}

		this.executor.shutdown();
	}

	@Override
	public void send(QueuedPacket packet) throws IOException {
		if (null == this.channel) {
			throw new IOException("Can not find connection");
		}

		// While the estimate is negative, waits on the connection's monitor for up to 5 s or until
		// TickTask notifies it; an interrupt is ignored and the packet is sent either way.
		if (this.channel.getEstimate() < 0) {
			try {
				synchronized (this.channel) {
					this.channel.wait(5 * 1000);
				}
			} catch (InterruptedException e) {
				// Nothing
			}
		}

		this.channel.send(packet);
	}

	@Override
	public void resend(QueuedPacket packet) throws IOException {
		if (null == this.channel) {
			throw new IOException("Can not find connection");
		}

		this.channel.resend(packet);
	}

	@Override
	public void setPacketListener(ConnectorPacketListener listener) {
		this.packetListener = listener;
	}

	@Override
	public void setConnectionListener(ConnectionListener listener) {
		this.connectionListener = listener;
	}

	@Override
	public void messageReceived(Session session, Message message) {
		final byte[] array = message.get();
		final MessageTag type = PacketCodec.parseType(array);
		if (null != type) {
			if (type == MessageTag.Verification) {
				final VerificationMessage verification = PacketCodec.parseVerification(array);
				if (null == verification) {
					return;
				}
				// markAcked passes the sent event on only for the first verification of a packet
				// still held in ackedSet.
				final QueuedPacket packet = this.channel.findPacket(verification);
				if (null != packet) {
					// 在 Connection 中标记
					if (this.channel.markAcked(packet)) {
						// 触发事件
						if (null != this.packetListener) {
							this.executor.execute(new Runnable() {
								@Override
								public void run() {
									packetListener.onPacketSent(ReliableConnector.this, packet);
								}
							});
						}
					}
				}
			}
			else if (type == MessageTag.Data) {
				// get packet
				final QueuedPacket packet = PacketCodec.parseData(array);
				if (null == packet) {
					return;
				}

				// send verification
				VerificationMessage verification = new VerificationMessage(packet.getSubType());
				this.channel.onAck(verification);

				// receive packet
				if (this.channel.markReceived(packet)) {
					if (null != this.packetListener) {
						this.executor.execute(new Runnable() {
							@Override
							public void run() {
								packetListener.onPacketReceived(ReliableConnector.this, packet);
							}
						});
					}
				}
			}
		}
		else {
			StringBuilder buf = new StringBuilder("Unknown packet type:");
			// Logs at most the first four bytes.
			for (int i = 0; null != array && i < array.length && i < 4; ++i) {
				buf.append(' ').append(array[i]);
			}
			Logger2.warn(buf.toString());
		}
	}

	@Override
	public void messageSent(Session session, Message message) {
		// Nothing
	}

	@Override
	public void sessionOpened(Session session) {
		if (null != this.connectionListener) {
			this.connectionListener.onConnectionOpened(session);
		}
	}

	@Override
	public void sessionClosed(Session session) {
		if (null != this.connectionListener) {
			this.connectionListener.onConnectionClosed(session);
		}
	}

	@Override
	public void sessionCreated(Session session) {
		// The window size doubles as the RateMeter target rate.
		this.channel = new Connection(session);
		this.channel.setTargetRate(this.windowSize);
	}

	@Override
	public void sessionDestroyed(Session session) {
		this.channel = null;
	}

	@Override
	public void errorOccurred(int errorCode, Session session, Message attachment) {
		if (null != this.connectionListener) {
			this.connectionListener.onConnectionFailed(errorCode, session);
		}
	}

	public class TickTask extends TimerTask {

		/**
		 * Passed to tick as maxWrites; it starts at 1, rises only while below 1 and is floored at
		 * -5, so non-positive values block new packets until calm ticks raise it.
		 */
		private int tickCount = 1;
		private SendResult lastResult = SendResult.Default;

		protected TickTask() {
			super();
		}

		@Override
		public void run() {
			// One read of the field: the network thread may clear it while this tick runs.
			final Connection channel = ReliableConnector.this.channel;
			if (null == channel) {
				return;
			}

			// Connection 类的 tick 方法负责处理底层数据的发送
			SendResult result = channel.tick(2, this.tickCount, System.currentTimeMillis());

			// 发送次数统计控制
			if (result == SendResult.Default && this.tickCount < 1) {
				// Each Default tick raises it by one; it reaches 1 after six calm ticks from -5,
				// and that step wakes threads blocked in send.
				++this.tickCount;
				if (this.tickCount > 0) {
					synchronized (channel) {
						channel.notifyAll();
					}
				}
			}
			else if (result == SendResult.Estimate) {
				// An estimate whose size reaches the threshold drops it straight to -3; a smaller
				// one lowers it by one.
				if (Math.abs(channel.getEstimate()) >= estimateThreshold) {
					this.tickCount = -3;
				}
				else {
					--this.tickCount;
				}
			}
			else if (result == SendResult.Resend) {
				// 重发后减少发送次数
				--this.tickCount;
				// A resend right after a Default tick costs two; a resend after a Resend or
				// Estimate tick costs one.
				if (this.lastResult == SendResult.Default) {
					--this.tickCount;
				}
			}

			// 最低发送次数约束
			if (this.tickCount < -5) {
				this.tickCount = -5;
			}

			// The listener hears about the estimate only on a change into Estimate, not on every
			// Estimate tick.
			if (result != this.lastResult) {
				if (result == SendResult.Estimate && null != ReliableConnector.this.connectionListener) {
					ReliableConnector.this.connectionListener.onConnectionEstimated(connector.getSession(), channel.getEstimate());
				}

				this.lastResult = result;
			}

			// 提取丢弃的包
			final List<QueuedPacket> failed = channel.drainFailed();

			// 触发事件
			if (null != failed && null != ReliableConnector.this.packetListener) {
				// Failed packets are reported on the executor, one callback per packet, in the
				// order drained.
				ReliableConnector.this.executor.execute(new Runnable() {
					@Override
					public void run() {
						for (QueuedPacket packet : failed) {
							packetListener.onPacketFailed(ReliableConnector.this, packet);
						}
					}
				});
			}
		}
	}
}

/*
 * Imitates a FastDFS tracker but reports only the storage server named on its command line, where
 * a real tracker reports registered ones.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * FastDFS tracker服务器的替身，仅供示例与测试：应答查询存储服务器(101)、激活测试(111)与退出(82)。
 * 用法：java stubs/TrackerStub.java 端口 [组名 存储服务器IP:端口]
 */
public class TrackerStub {

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
		System.out.println("TrackerStub 监听端口 " + args[0]);
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> serve(socket, args)).start();
		}
	}

	private static void serve(Socket socket, String[] args) {
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				long length = in.readLong();
				byte command = in.readByte();
				in.readByte();
				in.skipNBytes(length);
				if (command == 82) {
					return;
				}
				ByteBuffer answer = ByteBuffer.allocate(50);
				if (command == 101 && args.length == 3) {
					String[] storage = args[2].split(":");
					answer.putLong(40).put((byte) 100).put((byte) 0);
					answer.put(Arrays.copyOf(args[1].getBytes(), 16)).put(Arrays.copyOf(storage[0].getBytes(), 15));
					answer.putLong(Long.parseLong(storage[1])).put((byte) 0);
				} else {
					answer.putLong(0).put((byte) 100).put((byte) (command == 101 ? 2 : 0));
				}
				socket.getOutputStream().write(answer.array(), 0, answer.position());
			}
		} catch (IOException e) {
		}
	}

}

// Stand-in for the in-house ad server and the Graph API: serves the files of a folder over HTTP
// on 127.0.0.1, every one as application/octet-stream; the query is ignored.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StubServer
{
	/** Port 0 takes a free one: read it back from getAddress(). */
	public static HttpServer start(int port, File folder) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	// java stubs/server/StubServer.java PORT FOLDER
	public static void main(String[] args) throws IOException
	{
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Serving " + args[1] + " on http://127.0.0.1:" + args[0]);
	}
}

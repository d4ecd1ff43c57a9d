/*
 * Listens on a TCP port for availability reports and stores each reported value on the matching
 * server entry in the mapper's servers table. startServer runs run on a new thread, which binds
 * the port once and then accepts one connection at a time. Each connection carries a hostname and
 * a number, separated by '#'. stopServer clears the alive flag, interrupts the thread and closes
 * the listening socket so that a blocked accept ends. The alive flag is shared by the listening
 * thread and the caller of stopServer, so it is read and written under the object's lock.
 */
package mapping;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import logging.Logger;

import mapping.data.Server;

public class AvailabilityServer implements Runnable {

	private boolean alive = true;
	/**
	 * Default port; a new value only takes effect if it is set before startServer, because run
	 * binds the socket once at its start.
	 */
	private int availablityPort = 37933;
	private Mapper mapper;
	private Logger logger;

	public AvailabilityServer(Mapper mapper) {
		this.setMapper(mapper);
		setLogger(new Logger("AvailabilityServer"));
	}

	public synchronized boolean isAlive() {
		return alive;
	}

	public synchronized void setAlive(boolean alive) {
		this.alive = alive;
	}

	public int getAvailablityPort() {
		return availablityPort;
	}

	public void setAvailablityPort(int availablityPort) {
		this.availablityPort = availablityPort;
	}

	public Mapper getMapper() {
		return mapper;
	}

	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public void startServer() {
		setAlive(true);
		thisThread = new Thread(this);
		thisThread.start();
	}

	public void stopServer() {
		boolean wasAlive = isAlive();
		setAlive(false);
		if (wasAlive) {
			thisThread.interrupt();
			thisThread = null;
			// closing the socket ends a waiting accept and frees the port
			if (serverSocket != null)
				try {
					serverSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	private Thread thisThread;

	/**
	 * Shared between the listening thread and stopServer, which closes serverSocket from the other
	 * thread.
	 */
	ServerSocket serverSocket = null;
	Socket socket = null;
	DataInputStream in = null;

	@Override
	public void run() {

		setAlive(true);

		String hostname = new String();
		String availability = new String();
		try {
			serverSocket = new ServerSocket(getAvailablityPort());
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}

		while (isAlive()) {

			hostname = "";
			availability = "";

			try {
				System.out.println("Availability Server is waiting...");
				socket = serverSocket.accept();
				// A connection accepted after stopServer has cleared the flag is dropped rather
				// than processed.
				if (!isAlive()) {
					return;
				}
				in = new DataInputStream(socket.getInputStream());

				System.out.println("Availability Server received a message: ");
				int r = 0;

				// fields are separated by '#'
				while (((r = in.read()) != -1) && (r != '#'))
					hostname += (char) r;

				while (((r = in.read()) != -1) && (r != '#'))
					availability += (char) r;

				getLogger().log(
						"Availability received from (" + hostname + ") as ("
								+ availability + ")");

				Server s = null;
				if (getMapper() != null)
					if (getMapper().getServersTable() != null)
						s = getMapper().getServersTable().getServer(hostname);
					else
						System.err.println("ServersTable() not init");
				else
					System.err.println("Mapper not init");
				// For example, the message host7#0.85# sets availability 0.85 on host7. An empty
				// or non-numeric value makes parseDouble throw NumberFormatException, which the
				// catch prints before the next connection.
				if (s != null)
					s.setAvailabilty(Double.parseDouble(availability));
				else
					System.err.println("Server is not initialized");

			} catch (IOException | NumberFormatException e) {
				// stopServer closes the socket, which ends a waiting accept with an exception
				if (!isAlive())
					return;
				e.printStackTrace();
			} finally {
				// close in
				if (in != null)
					try {
						in.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				// close socket
				if (socket != null)
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}
}

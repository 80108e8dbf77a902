package com.dalverix.notice;

import com.dalverix.notice.accept.NoticeAccepter;

/**
 * This class is used to issue a Notification object.
 */
public class Notification {

	private NoticeAccepter accepter;

	/**
	 * Constructs an instance.
     * @param accepterId the accepter ID.
	 */
	public Notification(String accepterId) {
        this(NoticeFactory.getInstance(), accepterId);
	}

	public Notification(NoticeFactory factory, String accepterId) {

		if (factory == null) {
            throw new NoticeRuntimeException("The NoticeFactory parameter is null!");
		}

		if (accepterId == null) {
            throw new NoticeRuntimeException("Accepter ID cannot be null!");
		}

		accepter = factory.getAccepter(accepterId);

		if (accepter == null) {
            throw new NoticeRuntimeException(accepterId + " accepter does not exist!");
        }
	}

	/**
	 * Starts the notification service.
	 */
	public void start() {
		if (!accepter.isAlive())
			accepter.startAccepter();
	}

	/**
	 * Stops the notification service.
	 */
	public void stop() {
		if (accepter.isAlive())
			accepter.stopAccepter();
	}

	/** 
     * Main method
     */
	public static void main(String[] args) {
		if (args.length == 0) {
			System.out.println("Usage: Notification <accepter id>");
			System.exit(0);
		}
		try {
			Notification n = new Notification(args[0]);
			n.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

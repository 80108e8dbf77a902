package com.dalverix.notice;

import com.dalverix.notice.repository.NoticeRepository;

import java.util.Collection;

/**
 * This class is used to send a notice message.
 */
public class NoticePublisher {

	private NoticeRepository repository = null;

	/**
	 * Constructs a NoticePublisher object. 
	 * @param repositoryId the {@link NoticeRepository} ID.
	 */
	public NoticePublisher(String repositoryId) {
		this(NoticeFactory.getInstance(), repositoryId);
	}

	public NoticePublisher(NoticeFactory factory, String repositoryId) {

		if (repositoryId == null) {
            throw new NoticeRuntimeException("Repository ID cannot be null!");
		}

		if (factory == null) {
            throw new NoticeRuntimeException("The NoticeFactory parameter is null!");
		}

		repository = factory.getRepository(repositoryId);
	    
		if (repository == null) {
            throw new NoticeRuntimeException(repositoryId + " repository does not exist!");
        }
	}

	/**
     * Returns the repository instance.
     * @return the repository instance.
     */
	public NoticeRepository getRepository() {
        return repository;
	}

	/**
	 * Sends a notice message.
	 * @param noticeMsg a notice message.
	 * @return true, if the notice message is delivered to the repository successfully.
	 */
	public boolean send(NoticeMessage noticeMsg) {
		try {
			repository.store(noticeMsg);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sends all notice messages to the Repository.
     * @param c a collection of notice messages.
     * @return true, if all notice message are delivered to the repository successfully.
	 */
	public boolean send(Collection c) {
		try {
			repository.storeAll(c);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}

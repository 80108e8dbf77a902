package com.dalverix.notice.accept;

import com.dalverix.commons.util.LogUtil;
import com.dalverix.notice.NoticeRuntimeException;
import com.dalverix.notice.repository.MemoryRepository;

import java.util.Properties;

/**
 * This class is when the notice message repository is MemoryRepository, 
 * it is used to process notice messages from the repository.
 */
public class MemoryAccepter extends NoticeAccepter implements Runnable {

    private volatile boolean running = false;

    private MemoryRepository repository;

    /**
     * Initializes the notice accepter.
     * @param repositoryProp A Properties object.
     */
    public void init(Properties repositoryProp) {

        repository = MemoryRepository.getRepository(repositoryId);

        if (repository == null) {
            throw new NoticeRuntimeException("MemoryRepository " + repositoryId + " does not exist!");
        }
    }

    public void run() {
        running = true;
        while (running) {
            while (repository.hasNext()) {
                try {
                    process(repository.next());
                } catch (Exception e) {
                    LogUtil.LOGGER.error(e, e);
                }
            }

            try {
                Thread.sleep(500);
            } catch (Exception e) {
            }
        }
    }

    protected void doStart() {
        new Thread(this).start();
    }

    protected void doStop() {
        running = false;
    }

}

/*
 * Creates the notice objects named in one NoticeConfig from their class names and caches each by
 * id or name, so repeated lookups share one instance. getAccepter pulls in the rest: it makes sure
 * the accepter's repository exists, builds the accepter's handlers, filters and optional
 * processor, and initialises it with merged properties. Every cache access runs under the
 * factory's own lock, since getHandler is called only from getAccepter.
 */
package com.dalverix.notice;

import com.dalverix.commons.lang.ClassUtil;
import com.dalverix.commons.util.Filter;
import com.dalverix.notice.accept.NoticeAccepter;
import com.dalverix.notice.handler.NoticeHandler;
import com.dalverix.notice.repository.NoticeRepository;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Builds and caches the repositories, accepters and handlers named in a NoticeConfig.
 */
public class NoticeFactory {

  private static NoticeFactory me = null;

  private NoticeConfig config;

  private Map repositories = new HashMap();

  private Map accepters = new HashMap();

  private Map handlers = new HashMap();

  public NoticeFactory(NoticeConfig config) {
    this.config = config;
  }

  /**
   * Lazily builds one shared factory over the shared NoticeConfig; the public constructor still
   * allows a factory over another config.
   */
  public static NoticeFactory getInstance() {
    if(me == null) {
      synchronized(NoticeFactory.class) {
        if(me == null) {
          me = new NoticeFactory(NoticeConfig.getInstance());
        }
      }
    }
    return me;
  }

  /**
   * Returns null for an id the config does not name; one instance per id.
   */
  public synchronized NoticeRepository getRepository(String id) {
    NoticeRepository repository = (NoticeRepository) repositories.get(id);
    if(repository == null) {
      // When no instance is made nothing is cached, so a later call for the same id tries again.
      repository = (NoticeRepository) ClassUtil.newInstance(config.getRepositoryClass(id));
      if(repository != null) {
        repository.setId(id);
        repository.init(config.getRepositoryProperties(id));
        repositories.put(id, repository);
      }
    }
    return repository;
  }

  /**
   * Returns null for an id the config does not name; one instance per id. Its repository is
   * created first, and it is initialised with the repository's properties overlaid by its own.
   */
  public synchronized NoticeAccepter getAccepter(String id) {
    NoticeAccepter accepter = (NoticeAccepter) accepters.get(id);
    if(accepter == null) {
      accepter = (NoticeAccepter) ClassUtil.newInstance(config.getAccepterClass(id));
      if(accepter != null) {
        String repositoryId = config.getAccepterRepository(id);
        accepter.setId(id);
        accepter.setRepositoryId(repositoryId);
        // Called for its effect of creating and caching the repository; the returned instance is
        // not used here.
        getRepository(repositoryId);
        Properties prop = config.getRepositoryProperties(repositoryId);
        // Accepter keys win: repository size=5 and accepter size=9 leave size=9, while keys only
        // the repository has pass through.
        prop.putAll(config.getAccepterProperties(id));
        accepter.init(prop);
        String[] names = config.getAccepterHandlers(id);
        NoticeHandler[] handlerArray = new NoticeHandler[names.length];
        for(int i = 0; i < names.length; i++) {
          // A name that getHandler cannot instantiate leaves a null slot in the array.
          handlerArray[i] = getHandler(names[i]);
        }
        accepter.setHandlers(handlerArray);
        String[] filterClass = config.getAccepterFilters(id);
        // With no filter classes, setFilters is never called.
        if(filterClass.length > 0) {
          Filter[] filters = new Filter[filterClass.length];
          for(int i = 0; i < filterClass.length; i++) {
            filters[i] = (Filter) ClassUtil.newInstance(filterClass[i]);
          }
          accepter.setFilters(filters);
        }
        NoticeProcessor processor = (NoticeProcessor) ClassUtil.newInstance(config.getAccepterProcessor(id));
        if(processor != null) {
          // The processor receives the same handler array and the same merged properties as the
          // accepter.
          processor.init(handlerArray, prop);
          accepter.setNoticeProcessor(processor);
        }
        accepters.put(id, accepter);
      }
    }
    return accepter;
  }

  /**
   * Handlers are shared by name, as LogFactory shares its handlers.
   */
  private NoticeHandler getHandler(String name) {
    NoticeHandler handler = (NoticeHandler) handlers.get(name);
    if(handler == null) {
      handler = (NoticeHandler) ClassUtil.newInstance(config.getHandlerClass(name));
      if(handler != null) {
        handler.setName(name);
        handler.init(config.getHandlerProperties(name));
        // Cached by name, so two accepters naming one handler share the same instance, initialised
        // once.
        handlers.put(name, handler);
      }
    }
    return handler;
  }
}

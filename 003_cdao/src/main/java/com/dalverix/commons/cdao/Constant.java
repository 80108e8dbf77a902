/*
 * Holds the configuration key names read from the DAO settings; DAOFactory looks up DAO_CLASS
 * through config.getProperty and JNDI_NAME through getDomainProperty.
 */
package com.dalverix.commons.cdao;

/*
* Message Constanst File
* 
* This file contains all constants used by the service.
* 
* @version 1.00
*/
public class Constant
{
   /**
    * A domain's JNDI_ALWAYS_LOOKUP flag is honoured only when this key is set for that domain.
    */
   public static final String DB_JNDI_NAME = "JNDI_NAME";
   public static final String INITIAL_CONTEXT_FACTORY = "JNDI_CONTEXT_FACTORY";
   public static final String PROVIDER_URL = "JNDI_URL";
   public static final String JDBC_DRIVER = "JDBC_DRIVER";
   public static final String JDBC_URL = "JDBC_URL";
   public static final String MAX_ROWS = "MAX_ROWS";
   public static final String DATABASE_TYPE = "DATABASE_TYPE";
   public static final String PAGE_SIZE = "PAGE_SIZE";
   public static final String QUERY_TIMEOUT = "QUERY_TIMEOUT";
   public static final String LOG4J_APPENDER = "LOG4J_APPENDER";
   public static final String LOG_FILENAME = "LOG_FILENAME";
   public static final String LOG_LEVEL = "LOG_LEVEL";
   public static final String DAO_CLASS = "DAO_CLASS";
}

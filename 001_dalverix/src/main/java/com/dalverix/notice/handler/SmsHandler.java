/*
 * Sends a notice message as SMS text to each receiver phone number through a service obtained from
 * SmsFactory. init must run first; it builds the factory from server, port and login, and reads
 * the service version. process opens one connection and sends to every number. It closes the
 * connection whether or not sending succeeded, and reports failures as a NoticeRuntimeException.
 */
package com.dalverix.notice.handler;

import com.dalverix.commons.lang.NumberUtil;
import com.dalverix.commons.util.LogUtil;
import com.dalverix.notice.NoticeMessage;
import com.dalverix.notice.NoticeRuntimeException;
import com.dalverix.notice.NoticeTarget;
import com.dalverix.notice.sms.SimpleMessageService;
import com.dalverix.notice.sms.SmsFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SmsHandler extends NoticeHandler {

  private SmsFactory factory = null;
  private int version = 0;
  
  public void init(Properties prop) {
    String server = prop.getProperty("sms-ip");
    // A missing or non-numeric sms-port makes parseInt throw, so init fails.
    int port = Integer.parseInt(prop.getProperty("sms-port"));
    String user = prop.getProperty("auth-user");
    String password = prop.getProperty("auth-password");
    factory = new SmsFactory(server, port, user, password);
    version = NumberUtil.parseInt(prop.getProperty("version"),-1);
  }
  
  public void process(NoticeMessage eventMsg) {
    SimpleMessageService sms = null;
    try {
    sms = factory.getSMS(version);
    if(sms!=null) {
      NoticeTarget target = eventMsg.getTarget();
      if(target!=null) {
        sms.connect();
        String msg = eventMsg.getMessage();
        List phoneList = target.getReceivers();
        List failList = new ArrayList();
        int result ;
        // A non-zero result from sendMessage marks that number as failed. Sending continues for
        // the rest so one bad number does not stop the others, and the failures are reported
        // together afterwards.
        for(int i=0; i< phoneList.size(); i++) {
          result = sms.sendMessage((String) phoneList.get(i), msg);
          if(result != 0) {
            failList.add(phoneList.get(i));
          }
        }
        if(!failList.isEmpty()) {
          // This exception is caught by the catch below as well, so the caller sees it wrapped
          // again under "Fail to send SMS!".
          throw new NoticeRuntimeException(new StringBuffer("Fail to send message to following phone number: ")
                                                .append(failList).toString());
        }
      }
      else {
        LogUtil.LOGGER.warn("No target is specified for send SMS!");
      }
    }
    else {
      LogUtil.LOGGER.error("SMS handler cannot get simple message service!");
    }
    } catch(Exception e) {
      LogUtil.LOGGER.error(e,e);
      throw new NoticeRuntimeException(new StringBuffer("Fail to send SMS! ").append(e).toString());
    }
    finally {
      if(sms!=null) {
        sms.close();
      }
    }
  }
}

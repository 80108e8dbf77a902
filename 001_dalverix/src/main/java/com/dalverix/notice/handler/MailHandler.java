/*
 * Sends each notice message as a MIME email through JavaMail. init builds a Session from the SMTP
 * host, an optional login and timeouts, and stores it in a static field, so every instance shares
 * the session of the most recent init call. init also reads the default sender, title, subject
 * charset and body content type. process needs init to have run: it fills sender, recipients,
 * subject, a text body part and any attachments, then sends through Transport. Any failure is
 * logged and turned into a NoticeRuntimeException.
 */
package com.dalverix.notice.handler;

import com.dalverix.commons.lang.StringUtil;
import com.dalverix.commons.util.CommonLogger;
import com.dalverix.commons.util.LogUtil;
import com.dalverix.notice.AttachableMessage;
import com.dalverix.notice.MailNoticeTarget;
import com.dalverix.notice.NoticeMessage;
import com.dalverix.notice.NoticeRuntimeException;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;

public class MailHandler  extends NoticeHandler {

  private CommonLogger logger;
  
  private static Session session;
  private String defaultSender = "";
  private String defaultTitle = "";
  private String charset = null;
  private String contentType = "text/plain;";
  
  /**
   * When true, recipient lists are parsed strictly, so malformed addresses fail the send instead
   * of being accepted loosely.
   */
  private boolean checkEmail = false;
  public String getDefaultSender() {
    return defaultSender;
  }

  public void setDefaultSender(String defaultSender) {
    this.defaultSender = defaultSender;
  }

  public String getDefaultTitle() {
    return defaultTitle;
  }

  public void setDefaultTitle(String defaultTitle) {
    this.defaultTitle = defaultTitle;
  }

  public String getCharset() {
    return charset;
  }

  public void setCharset(String charset) {
    this.charset = charset;
  }

  public String getContentType() {
    return contentType;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public CommonLogger getLogger() {
    return logger;
  }

  public void setLogger(CommonLogger logger) {
    this.logger = logger;
  }
  
  /**
   * Falls back to the shared LogUtil logger when none has been set, so callers need no null check
   * of their own.
   */
  protected CommonLogger getInnerLogger() {
    if (logger == null) return LogUtil.LOGGER;
    return logger;
  }
  
  public void init(Properties prop) {
    // With no properties nothing changes, including the shared session.
    if(prop == null)return;

    Properties mailProps = new Properties();
    String smtpHost = prop.getProperty("smtp-host");
    mailProps.put("mail.smtp.host",  smtpHost);
    getInnerLogger().info(new StringBuffer()
        .append("[Notification MailHandler] smtp host: ")
        .append(smtpHost).toString());
    Authenticator auth = null;
    final String user = prop.getProperty("auth-user");
    final String password = prop.getProperty("auth-password");
    // Authentication is switched on only when a user name is given; the anonymous Authenticator
    // hands JavaMail the captured user and password when the server asks for them.
    if(!StringUtil.isEmpty(user)) {
      getInnerLogger().info(new StringBuffer()
              .append("[Notification MailHandler] enable auth: ")
              .append(user).toString());
      mailProps.put("mail.smtp.auth", "true");
      auth= new Authenticator() {
        public PasswordAuthentication getPasswordAuthentication() {
          return new PasswordAuthentication(user, password);
        }
      };
    }

    String smtpTimeout = prop.getProperty("smtp-timeout");
    // Values are in seconds and become the milliseconds JavaMail expects by appending three zeros:
    // "5" becomes "5000", while a non-numeric value such as "abc" falls back to "10", giving
    // "10000". When the property is absent, no timeout is set at all.
    if (smtpTimeout != null) {
      try { Integer.parseInt(smtpTimeout); } catch (Exception ex) { smtpTimeout = "10"; }//10 second
      mailProps.put("mail.smtp.timeout",  new StringBuffer(smtpTimeout).append("000").toString());
    }
    String smtpConnTimeout = prop.getProperty("smtp-conntimeout");
    if (smtpConnTimeout != null) {
      try { Integer.parseInt(smtpConnTimeout); } catch (Exception ex) { smtpConnTimeout = "10"; }//10 second
      mailProps.put("mail.smtp.connectiontimeout",  new StringBuffer(smtpConnTimeout).append("000").toString());
    }

    session = Session.getInstance(mailProps, auth);
    defaultSender = prop.getProperty("sender");
    defaultTitle = prop.getProperty("title");
    charset = prop.getProperty("charset");
    // Only the exact string "true" turns on strict address checking; anything else, including
    // "TRUE", leaves it off.
    checkEmail = "true".equals(prop.getProperty("check-email", "false"));
    getInnerLogger().info(new StringBuffer()
           .append("[Notification MailHandler] default Sender: ")
           .append(defaultSender).toString());
    getInnerLogger().info(new StringBuffer()
            .append("[Notification MailHandler] default Title: ")
            .append(defaultTitle).toString());
    getInnerLogger().info(new StringBuffer()
            .append("[Notification MailHandler] default Tilte Charset: ")
            .append(charset).toString());
    // The content-type property replaces the "text/plain;" default only when non-empty.
    if(!StringUtil.isEmpty(prop.getProperty("content-type"))) {
      contentType = prop.getProperty("content-type");
      getInnerLogger().info(new StringBuffer()
              .append("[Notification MailHandler] content-type: ")
              .append(contentType).toString());
    }
  }
  
  public void process(NoticeMessage eventMsg) {
    MimeMessage msg = new MimeMessage(session);
    try {
      // A non-empty message source overrides the configured sender, and an empty title falls back
      // to the default title.
      String sender = defaultSender;
      if(!StringUtil.isEmpty(eventMsg.getSource())) {
        sender = eventMsg.getSource();
      }
      String title = eventMsg.getTitle();
      if(StringUtil.isEmpty(title))
        title = defaultTitle;
      msg.setFrom(new InternetAddress(sender));
      getInnerLogger().info(new StringBuffer()
          .append("[Notification MailHandler]  Sender: ")
          .append(sender).toString());
      String to = eventMsg.getTarget().getReceivers().toString().replaceAll("[]\\[]", "");
      msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to, checkEmail));
      // CC and BCC are set only for a MailNoticeTarget; other targets get just the TO list.
      if(eventMsg.getTarget() instanceof MailNoticeTarget) {
        MailNoticeTarget mnt = (MailNoticeTarget) eventMsg.getTarget();
        String cc = mnt.getCcReceivers().toString()
                        .replaceAll("[]\\[]", "");
        msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc, checkEmail));
        String bcc = mnt.getBccReceivers().toString()
                .replaceAll("[]\\[]", "");
        msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc, checkEmail));
      }
      
      // The message's own title charset wins over the handler's charset; with neither, the subject
      // is set as is. Passing null as the encoding lets MimeUtility pick Q or B encoding itself.
      if(StringUtil.isEmpty(eventMsg.getTitleCharset()) && StringUtil.isEmpty(charset)) {
        msg.setSubject(title);
        getInnerLogger().info(new StringBuffer()
                .append("[Notification MailHandler]  Tilte Charset: ")
                .append(charset).toString());
      }
      else {
        if(!StringUtil.isEmpty(eventMsg.getTitleCharset())) {
          title = MimeUtility.encodeText(title, eventMsg.getTitleCharset(), null);
          msg.setSubject(title);
          getInnerLogger().info(new StringBuffer()
                  .append("[Notification MailHandler]  Tilte Charset: ")
                  .append(eventMsg.getTitleCharset()).toString());
        }
        else {
          title = MimeUtility.encodeText(title, charset, null);
          msg.setSubject(title);
          getInnerLogger().info(new StringBuffer()
                  .append("[Notification MailHandler]  Tilte Charset: ")
                  .append(charset).toString());
        }
      }
      getInnerLogger().info(new StringBuffer()
          .append("[Notification MailHandler]  Title: ")
          .append(title).toString());
      MimeMultipart   mp  = new MimeMultipart(); // 建立附件的 BodyPart。
      MimeBodyPart  mbp = new MimeBodyPart();
      // The body part uses the message's content type when one is given, else the handler default.
      if(StringUtil.isEmpty(eventMsg.getContentType())) {
        mbp.setContent(eventMsg.getMessage(), contentType);
      }
      else {
        mbp.setContent(eventMsg.getMessage(), eventMsg.getContentType());
      }
      mp.addBodyPart(mbp);
      
      // Each attachment becomes its own body part after the text: a Payload is sent from its bytes
      // with its own content type, a String is read as a file path, and a File is read directly.
      if(eventMsg instanceof AttachableMessage) {
        List attachments = ((AttachableMessage)eventMsg).getAttachments();
        for(int i=0; i< attachments.size(); i++ ) {
          MimeBodyPart mbp2 = new MimeBodyPart();
          DataSource ds = null;
          Object attachObj = attachments.get(i);
          if(attachObj instanceof AttachableMessage.Payload) {
            AttachableMessage.Payload payload = (AttachableMessage.Payload)attachObj;
            ds = new ByteArrayDataSource(payload.getPayload(),payload.getContentType());
            if(!StringUtil.isEmpty(payload.getFilename())) {
               mbp2.setFileName(MimeUtility.encodeText(payload.getFilename(), "utf-8", "B"));
           }
          }
          else if(attachObj instanceof String) {
            ds = new FileDataSource((String)attachObj);
          }
          else if(attachObj instanceof File) {
            ds = new FileDataSource((File)attachObj);
          }
          
          // A non-empty data-source name, such as the file name of a FileDataSource, replaces any
          // payload filename set above; names are always Base64-encoded as UTF-8 so non-ASCII
          // names survive in headers.
          if(!StringUtil.isEmpty(ds.getName())) {
             mbp2.setFileName(MimeUtility.encodeText(ds.getName(), "utf-8", "B"));
          }
          mbp2.setDataHandler(new DataHandler(ds));
          mp.addBodyPart(mbp2);
        }
      }
      // 設定郵件內容（主體包含文字及附件）。
      msg.setContent(mp);
      msg.setSentDate(new Date());
      Transport.send(msg);
      getInnerLogger().debug(new StringBuffer()
          .append("[Notification MailHandler]  send mail to : ")
          .append(to).toString()); 
    } catch (Exception e) {
      // Every failure, from bad addresses to SMTP errors, is logged and rethrown unchecked with
      // the cause's text in the message.
      getInnerLogger().error(e,e);
      throw new NoticeRuntimeException(new StringBuffer("Fail to send email! ").append(e).toString());
    }
  }
}

package com.dalverix.commons.cdao;

import java.io.Serializable;

/**
 * SQL query condition构件
 * 本构件记录SQL单一查詢條件
 * 
 * @version 1.00
 */
public class Condition implements Serializable
{
   private static final long serialVersionUID = -6211423394325308367L;
   private Object field = null;
   private String logicalOperator = null;
   private Object value = null;
   private boolean is_string = false;
   
   /**
    * Constructing a field condition<br>
    * 
    * @param field, the name of the field
    * @param operator, logical operator
    * @param value, the value of the field
    */
   public Condition(Object field, String operator, Object value)
   {
      this(field, operator, value, (value instanceof String));
   }
   
   /**
    * Constructing a field condition<br>
    * 
    * @param field, the name of the field
    * @param operator, logical operator
    * @param value, the value of the field
    * @param is_string, check if value is as String
    */
   public Condition(Object field, String operator, Object value, boolean is_string)
   {
      this.field = field;
      this.logicalOperator = operator;
      this.is_string = is_string;
      if (is_string && value != null)
         this.value = checkValue((String)value);
      else
         this.value = value;
   }
   
   public Object getField()
   {
      return this.field;
   }
   
   public String getLogicalOperator()
   {
      return this.logicalOperator;
   }
   
   public Object getValue()
   {
      return this.value;
   }
   
   /**
    * Return if value is as String
    * @return
    */
   public boolean isString()
   { 
      return is_string;
   }
   
   /**
    * Return condition as string
    */
   public String toString()
   {
      String condition = "";      
      if (is_string)
         condition = new StringBuffer().append(field).append(" ").append(logicalOperator)
            .append(" '").append(value).append("'").toString();      
      else
         condition = new StringBuffer().append(field).append(" ").append(logicalOperator)
            .append(" ").append(value).toString();
      return condition;
   }
   
   private String checkValue(String value)
   {
      if ( value.indexOf("\'") != -1 )
      {
         //  Handle single quote
         StringBuffer sb = new StringBuffer();
         char ch;
         int len = value.length();
         for (int i=0; i<len; i++)
         {
            ch = value.charAt(i);
            if (ch == '\'')
               sb.append("'");
            sb.append(ch);
         }
         return sb.toString();
      }
      else 
         return value;
   }
}

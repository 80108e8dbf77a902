package com.dalverix.commons.cdao;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.LinkedMap;

/**
 * SQL query conditions构件<br>
 * 本构件记录SQL查詢條件，例如：(cd1=v1 AND cd2=v2) OR (cd3=v3 )
 * 
 * @version 1.00
 */
public class Conditions implements Serializable
{
   private static final long serialVersionUID = 7904147709527886307L;
   public static final String AND = "AND";  // 多條件為AND
   public static final String OR = "OR";    // 多條件為OR
   private Map conditions;                  // 查詢條件(可由AND與OR相合)
   private String aggregate_operator = AND; // 條件後串連字串 (AND or OR)
   private boolean skip_null_condition = false;    // 忽略欄位值為null之條件式子   
   private boolean skip_all_null_condition = false;// 子條件組亦忽略值為null之條件式子
   
   /**
    * Constructing a Conditions
    */
   public Conditions() 
   {
      conditions = new LinkedMap();   // or LinkedHashMap
   }
   
   /**
    * Constructing a Conditions
    * @param skip_null_condition, skip null conditions
    */
   public Conditions(boolean skip_null_condition) 
   {
      conditions = new LinkedMap();
      this.skip_null_condition = skip_null_condition;
   }
   
   /**
    * Constructing a Conditions
    * @param aggregate_operator, input AND or OR
    */
   public Conditions(String aggregate_operator) 
   {
      conditions = new LinkedMap();
      this.aggregate_operator = aggregate_operator;
   }
   
   /**
    * Constructing a Conditions
    * @param condition, input a List object of Condition
    * @param logicOperator, input AND or OR
    */
   public Conditions(List condition, String logicOperator) 
   {
      conditions = new LinkedMap();
      conditions.put(logicOperator.toUpperCase(), condition);
   }
   
   /**
    * Constructing a Conditions
    * @param map, input a Map object
    */
   public Conditions(Map map)
   {
      this.conditions = new LinkedMap();
      put(map, this.aggregate_operator);
   }
   
   /**
    * Constructing a Conditions
    * @param map, input a Map object
    * @param logicOperator, input AND or OR
    */
   public Conditions(Map map, String logicOperator)
   {
      this.conditions = new LinkedMap();
      put(map, logicOperator);
   }
  
   /**
    * Add a condition with a specified logic operator
    * @param cd, input a Condition object
    * @param logicOperator, input AND or OR
    */
   public void addCondition(Condition cd, String logicOperator)
   {
      List operator = (List)conditions.get(logicOperator.toUpperCase());
      if (operator == null)
      {
         operator = new LinkedList();
         operator.add(cd);
         conditions.put(logicOperator.toUpperCase(), operator);
      }
      else
         operator.add(cd);
   }
   
   /**
    * Add a condition with the default logic operator
    * @param cd, input a Condition object
    */
   public void addCondition(Condition cd)
   {
      addCondition(cd, this.aggregate_operator);
   }
   
   /**
    * Remove a condition with a specified logic operator
    * @param cd, input a Condition object
    * @param logicOperator, input AND or OR
    */
   public void removeCondition(Condition cd, String logicOperator)
   {
      List operator = (List)conditions.get(logicOperator.toUpperCase());
      if (operator != null)
      {
         if ( cd != null )
            operator.remove(cd);
      }
   }
   
   /**
    * Remove a condition with the default logic operator
    * @param cd, input a Condition object
    */
   public void removeCondition(Condition cd)
   {
      removeCondition(cd, this.aggregate_operator);
   }
   
   /**
    * Add a Conditions object with a specified logic operator
    * @param conditions, input a Conditions object
    * @param logicOperator, input AND or OR
    */
   public void addConditions(Conditions conditions, String logicOperator)
   {
      List operator = (List)this.conditions.get(logicOperator.toUpperCase());
      if (operator == null)
      {
         operator = new LinkedList();
         operator.add(conditions);
         this.conditions.put(logicOperator.toUpperCase(), operator);
      }
      else
         operator.add(conditions);
   }
   
   /**
    * Add a Conditions object with the default logic operator of current object
    * @param conditions, input a Conditions object
    */
   public void addConditions(Conditions conditions)
   {
      addConditions(conditions, this.aggregate_operator);
   }
   
   /**
    * Add Condition via [field,value] with the default operator of current object<br>
    * 
    * @param field, name of field
    * @param value, value of field
    */
   public void put(String field, String value)
   {
      addCondition(new Condition(field, "=", value, true), this.aggregate_operator);
   }
   
   /**
    * Add Condition via [field,value] with the default operator of current object<br>
    * 
    * @param field, name of field
    * @param value, value of field
    * @param is_string, has string data type
    */
   public void put(String field, String value, boolean is_string)
   {
      addCondition(new Condition(field, "=", value, is_string), this.aggregate_operator);
   }
   
   /**
    * Add Conditions via [Field,Value] Map with the default operator of current object<br>
    * The value object must be a basic data type and it is used 
    * as a query condition of data field
    * <br>
    * 
    * @param o, a map [field_name, value]
    */
   public void put(Map o)
   {
      put(o, this.aggregate_operator);
   }
   
   /**
    * Add Conditions via [Field,Value] Map with a operator<br>
    * The value object must be a basic data type and it is used 
    * as a query condition of data field
    * 
    * @param o, a map [field_name, value]
    * @param logicalOperator, a AND or OR
    * 
    */
   public void put(Map o, String logicalOperator)
   {
      String key;
      Object obj;
      
      if (o != null)
      {
         Iterator it = o.keySet().iterator();
         while (it.hasNext())
         {
            key = (String)it.next();
            obj = o.get(key);
            
            if (obj instanceof Condition)
            {
               addCondition((Condition)obj, logicalOperator);
            }
            else if (obj instanceof Conditions)
            {
               addConditions((Conditions)obj, logicalOperator);
            }
            else
            {
               addCondition(new Condition(key, "=", obj), logicalOperator);
            }
         }
      }
   }
   
   /**
    * Get default operator
    */
   public String getOperator()
   {
      return aggregate_operator;
   }
   
   /**
    * Set default operator
    * @param op
    */
   public void setOperator(String op)
   {
      aggregate_operator = op;
   }
   
   /**
    * Return if the null-Conditions will be skipped
    * @return
    */
   public boolean isNullConditionSkipped()
   { 
      return skip_null_condition;
   }
   

   /**
    * Set if the null-Conditions will be skipped
    * @param skip
    */
   public void setNullConditionSkip(boolean skip)
   { 
      skip_null_condition = skip;
   }

   
   /**
    * Return if conditions of A-null-Conditions will be all skipped
    * @return
    */
   public boolean isAllNullConditionSkipped()
   { 
      return skip_all_null_condition;
   }

   /**
    * Set if conditions of A-null-Conditions will be all skipped
    * @param skip
    */
   public void setAllNullConditionSkip(boolean skip)
   { 
      skip_all_null_condition = skip;
   }

   /**
    * Clear all conditions<br>
    */
   public void clear()
   {
      conditions.clear();
   }
      
   /**
    * Return conditions as string<br>
    */
   public String toString()
   {
      StringBuffer sb = new StringBuffer();      
      Set key = conditions.keySet();
      Iterator it = key.iterator();
      StringBuffer subcondition;
      List condition;
      Object obj = null;
      String operator;
      String strTmp;
      while (it.hasNext())
      {
         operator = (String)it.next();
         condition = (List)conditions.get(operator);
         subcondition = new StringBuffer();
         for (int i=0; i<condition.size(); i++)
         {
            obj = condition.get(i);

            if (skip_null_condition &&
                  (!(obj instanceof Condition) || ((Condition)obj).getValue() == null))
            {
               // 忽略值為null的Condition，子條件組Conditions則另行組合
               if (obj instanceof Conditions)
               {
                  // 子條件組亦忽略值為null之條件式子，組合後還原其設定
                  boolean skipped = ((Conditions)obj).isNullConditionSkipped();
                  if (skip_all_null_condition)
                     ((Conditions)obj).setNullConditionSkip(true);
                  strTmp = obj.toString();
                  ((Conditions)obj).setNullConditionSkip(skipped);
                  if (strTmp.length() > 0)
                  {
                     if (subcondition.length() > 0)
                        subcondition.append(' ').append(operator).append(' ');
                     subcondition.append('(').append(strTmp).append(')');
                  }
               }
            }
            else
            {
               if (subcondition.length() > 0)
                  subcondition.append(' ').append(operator).append(' ');
               subcondition.append(obj instanceof Conditions ? "(" + obj + ")" : obj.toString());
            }
         }
         if (subcondition.length() != 0)
         {
            if (sb.length() > 0)
               sb.append(aggregate_operator);
            sb.append(" (");
            sb.append(subcondition.toString());
            sb.append(") ");            
         }
      }   
      return sb.toString();
   }
}

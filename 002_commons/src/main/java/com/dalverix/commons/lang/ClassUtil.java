package com.dalverix.commons.lang;

import com.dalverix.commons.CommonBaseException;
import com.dalverix.commons.CommonRuntimeException;
import com.dalverix.commons.ExceptionCode;
import com.dalverix.commons.collection.ArrayUtil;
import com.dalverix.commons.util.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Object and Class Utility.</P>
 * 
 * <P>This class is the utility class for the object related methods.</P>
 * 
 */
public class ClassUtil {

	private static final String EXCEPTION_ID = "ClassUtil";
	/**
	 * Maps each wrapper class to its primitive type so inject() can retry a setter lookup with the
	 * primitive parameter type.
	 */
	private static Map primitiveClass = new HashMap();
	
	static {
		// The key is the wrapper and the value is the primitive, for example Integer maps to int.
		primitiveClass.put(Boolean.class, boolean.class);
		primitiveClass.put(Byte.class, byte.class);
		primitiveClass.put(Character.class, char.class);
		primitiveClass.put(Double.class, double.class);
		primitiveClass.put(Float.class, float.class);
		primitiveClass.put(Integer.class, int.class);
		primitiveClass.put(Long.class, long.class);
		primitiveClass.put(Short.class, short.class);
	}
	
	/**
     * Returns the appropriate <code>Class</code> instance to utilze the class loader instance
     * to load the class.
     *
     * @return the appropriate class loader for the class
     */
    public static ClassLoader getClassLoader() {
        // The thread context loader comes first so callers in container or plugin setups can see
        // their own classes. The loader of ClassUtil is only the fallback.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader != null) {
        	return classLoader;
        } else {
        	return ClassUtil.class.getClassLoader();
        }
    }
    
    /**
     * Returns the Class corresponding to the passed in name. The
     * search of the Class is performed by invoking Class.forName
     * with the <i>initialize</i> being <b>true</b>.
     *
     * @param className the name of the class to lookup
     * @return corresponding Class for the supplied name or null if
     *         the Class does not exist or could not be loaded.
     */
    public static Class getClass(String className) {
    	return getClass(className, true);
    }
    
    /**
     * Returns the Class corresponding to the passed in name. The
     * search of the Class is performed by invoking Class.forName
     * with the <i>initialize</i> parameter to tell whether to
     * initialize the Class or not.
     *
     * @param className the name of the Class to lookup
     * @param initialize whether to initialize the class
     * @return corresponding Class for the supplied name
     */
    public static Class getClass(String className, boolean initialize) {
        // A null or empty name gives null without logging. A load failure also gives null, after
        // an error is logged.
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        Class classCreator = null;
        try {
            ClassLoader class_loader = ClassUtil.getClassLoader();
            // Any exception from Class.forName, including one thrown by a static initializer when
            // initialize is true, is swallowed here. The caller only sees null.
            classCreator = Class.forName(className, initialize, class_loader);
        }
        catch (Exception ex) {
        	LogUtil.LOGGER.error("Fail to load class " + className);
        }
        return classCreator;
    }
    
    /**
     * Returns the Class corresponding to the passed in name. The
     * search of the Class is performed by invoking Class.forName
     * with the <i>initialize</i> being <b>true</b>.
     *
     * @param classLoader the class loader
     * @param className the name of the Class to lookup
     * @return corresponding Class for the supplied name
     */
    public static Class getClass(ClassLoader classLoader, String className) {
        return getClass(classLoader, className, true);
    }
    /**
     * Returns the Class corresponding to the passed in name. The
     * search of the Class is performed by invoking Class.forName
     * with the <i>initialize</i> parameter to tell whether to
     * initialize the Class or not.
     *
     * @param classLoader the class loader
     * @param className the name of the Class to lookup
     * @param initialize whether to initialize the class
     * @return corresponding Class for the supplied name
     */
    public static Class getClass(ClassLoader classLoader, String className,
    		boolean initialize) {
        // Unlike the one-argument form, a null loader does not fall back to the context loader. It
        // returns null.
        if (classLoader == null || StringUtil.isEmpty(className)) {
            return null;
        }
        Class classCreator = null;
        try {
            classCreator = Class.forName(className, initialize, classLoader);

        }
        catch (Exception ex) {
            LogUtil.LOGGER.error("Fail to load class " + className);
        }

        return classCreator;
    }
    
    /**
     * Returns the array of Class instances for the given object array.
     *
     * @param objs Object array
     * @return Class array
     */
    public static Class[] getClass(Object[] objs) {

        // Returns null for a null array. A null element leaves its slot null, and getMethod treats
        // a null slot like a missing type, so the lookup fails.
        Class[] obj_type = null;

        if (objs != null) {
            // Each slot holds the runtime class, so a primitive-typed parameter never matches. For
            // example, an Integer argument gives Integer.class, not int.class.
            obj_type = new Class[objs.length];
            for (int i = 0; i < objs.length; i++) {
            	if(objs[i] != null) {
            		obj_type[i] = objs[i].getClass();
            	}
            }
        }

        return obj_type;
    }
    
    /**
     * Returns the array of Class instances for the given class names.
     *
     * @param className array of class names
     * @return Class array
     */
    public static Class[] getClass(String[] className) {
    	Class[] classArray = null;
    	if (className != null) {
    		// The result keeps the input length, and any name that fails to load leaves a null at
    		// that index.
    		classArray = new Class[className.length];
    		for (int i = 0; i < classArray.length; i++) {
    			classArray[i] = ClassUtil.getClass(className[i]);
    		}
    	}
    	return classArray;
    }
    
    /**
     * Returns the array of Class instances for the given class names.
     * 
     * @param classLoader the class loader
     * @param className array of class names
     * @return Class array
     */
    public static Class[] getClass(ClassLoader classLoader, String[] className) {
    	Class[] classArray = null;
    	if (className != null) {
	    	classArray = new Class[className.length];
	    	for (int i = 0; i < classArray.length; i++) {
	    		classArray[i] = ClassUtil.getClass(classLoader, className[i]);
	    	}
    	}
    	return classArray;
    }
    
    /**
     * Find a public method with a given name and a given parameter list on a class.
     * <p>
     * If the method's declaring class is not public, the interfaces and super
     * classes are searched until a publicly accessible class that declares
     * the method with the same signature is found.
     *
     * @param clazz The class to check.
     * @param methodName The name of the method.
     * @param parameterTypes The list of parameters.
     * @return The method found, null otherwise.
     * @throws SecurityException
     */
    public static Method getPublicMethod(
    		Class clazz, String methodName, Class[] parameterTypes) {
        Method candidate = null;

        // quick exit in case the class is publicly accessible.
        try {
            // The fast path works only when the method's declaring class is itself public.
            // Otherwise invoking it reflectively can fail, so the search continues.
            candidate = clazz.getMethod(methodName, parameterTypes);

            if (Modifier.isPublic(
                    candidate.getDeclaringClass().getModifiers())) {
                return candidate;
            }
        } 
        catch (Exception ex) {
            // ignore so we can try other candidates (class and super classes).
        }

        // All interfaces are tried before any superclass. The first public type that declares the
        // method wins.
        List candidateClasses = new ArrayList();
        // The getAll* methods return null only for a null class. clazz must be non-null here, or
        // the earlier getMethod call has already failed and these calls throw.
        candidateClasses.addAll(ClassUtil.getAllInterface(clazz));
        candidateClasses.addAll(ClassUtil.getAllSuperClass(clazz));

        Iterator it = candidateClasses.iterator();
        while (it.hasNext()) {
            Class candidateClass = (Class) it.next();
            if (!Modifier.isPublic(candidateClass.getModifiers())) {
                continue;
            }
            Method candidateMethod;
            try {
                candidateMethod = candidateClass.getMethod(
                    methodName, parameterTypes);
            }
            catch (NoSuchMethodException ex) {
                continue;
            }
            if (Modifier.isPublic(
                    candidateMethod.getDeclaringClass().getModifiers())) {
                candidate = candidateMethod;
                break;
            }
        }

        return candidate;
    }
    
    /**
     * Returns a list of the interfaces implemented by the class, its
     * superclass and its superinterfaces including non-publicly
     * accessible.
     * 
     * @param clazz The class the interfaces belong.
     * @return List of interfaces
     */
    public static List getAllInterface(Class clazz) {
        // This recurses into each interface's superinterfaces. list.contains keeps the result free
        // of duplicates but makes it quadratic in the number of interfaces.
        if (clazz == null) {
            return null;
        }
        List list = new ArrayList();
        while (clazz != null) {
            Class interfaces[] = clazz.getInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
            	if (!list.contains(interfaces[i])) {
            		list.add(interfaces[i]);
            	}
                List superInterfaces = ClassUtil.getAllInterface(interfaces[i]);
                Iterator it = superInterfaces.iterator();
                while(it.hasNext()) {
                	Class isuper = (Class)it.next();
            		if (!list.contains(isuper)) {
                		list.add(isuper);
                	}
                }
            }
            // This walks up the superclasses so that interfaces implemented by ancestors are
            // included too.
            clazz = clazz.getSuperclass();
        }
        return list;
    }
    
    /**
     * Returns a list of the super classes of the class, starting with
     * its direct superclass and going up the hierarchy.
     * 
     * @param clazz The class the super classes belong.
     * @return List of super classes.
     */
    public static List getAllSuperClass(Class clazz) {
    	if (clazz == null) {
    		return null;
    	}
    	List classes = new ArrayList();
    	// The class itself is skipped, so a class whose superclass is Object yields just [Object],
    	// and Object itself yields an empty list.
    	clazz = clazz.getSuperclass();
    	while (clazz != null) {
    		classes.add(clazz);
    		clazz = clazz.getSuperclass();
    	}
    	return classes;  
    	
    }
    
    /**
     * Gets the actual package name from the specific class.
     *
     * @param _class specific class
     * @return actual package name from the specific class
     */
    public static String getPackageName(Class _class) {
    	if (_class == null) {
    		return "";
    	}
    	return getPackageName(_class.getName());
    }
    
    /**
     * Gets the actual package name from the specific object.
     *
     * @param object specific object
     * @return actual package name from the specific object
     */
    public static String getPackageName(Object object) {
        if (object == null) {
    		return ""; 
    	}
        return getPackageName(object.getClass().getName());
    }

    /**
     * Gets the actual package name from the specific class name.
     *
     * @param className class name
     * @return actual package name from the specific class name
     */
    public static String getPackageName(String className) {
    	if (className == null) {
    		return "";
    	}
    	// Works on the binary name. For example, "a.b.C" gives "a.b", and a nested class "a.b.C$D"
    	// also gives "a.b". A name with no dot gives "".
    	int i = className.lastIndexOf(".");
    	if (i == -1) {
    		return "";
    	}
        return className.substring(0, i);
    }

    /**
     * Creates a new instance of the object represented by the specified class name.
     *
     * @param className class name
     * @return a new object represented by the specified class name
     */
    public static Object newInstance(String className) {
        ClassLoader classLoader = getClassLoader();
        return newInstance(classLoader, className);
    }

    /**
     * Creates a new instance of the object represented by the specified class name.
     *
     * @param classLoader the class loader
     * @param className class name
     * @return a new object represented by the specified class name
     */
    public static Object newInstance(ClassLoader classLoader, String className) {
        if (StringUtil.isEmpty(className)) {
            return null;
        }

        Object insObj = null;

        // A null or unloadable class, a missing no-arg constructor, or a constructor that throws
        // all return null.
        Class classCreator = getClass(classLoader, className);
        if (classCreator != null) {
            try {
            	insObj = classCreator.newInstance();
            }
            catch (Exception ex1) {
            	LogUtil.LOGGER.error(
                    "Fail to instant object for " + className);
            }
        }

        return insObj;
    }
    
    /**
     * Creates a new instance of the object represented by the specified class name.
     *
     * @param className class name
     * @param argsClass argument classes
     * @param args arguments
     * @return a new object represented by the specified class name
     */
    public static Object newInstance(String className, Class[] argsClass, Object[] args) {
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        ClassLoader classLoader = getClassLoader();
        return newInstance(classLoader, className, argsClass, args);
    }
    
    /**
     * Creates a new instance of the object represented by the specified class name.
     *
     * @param classLoader the class loader
     * @param className class name
     * @param argsClass argument classes
     * @param args arguments
     * @return a new object represented by the specified class name
     */
    public static Object newInstance(ClassLoader classLoader, String className, Class[] argsClass, Object[] args) {
        Object insObj = null;

        Class classCreator = getClass(classLoader, className);
        if (classCreator != null) {
            try {
                // Constructor matching is exact against argsClass, so a primitive parameter must
                // be given as int.class rather than Integer.class.
                Constructor class_constructor = classCreator. getConstructor(argsClass);
                insObj = class_constructor.newInstance(args);
            }
            catch (Exception ex2) {
            	LogUtil.LOGGER.error(
            		"Fail to instant object for " + className + 
            		" because of " + ex2.getMessage());
            }
        }

        return insObj;
    }
    
    /**
     * Invokes a method for an object.
     *
     * @param obj the object
     * @param methodName the method name to invoke
     * @param args arguments
     * @return the result object of this invocation
     * @throws CommonBaseException if there is any error
     */
    public static Object invoke(Object obj, String methodName, Object[] args)
    		throws CommonBaseException {
       
        // A null target or name throws an unchecked exception. Reflection failures are wrapped in
        // the checked CommonBaseException with the cause kept.
        if (obj == null || StringUtil.isEmpty(methodName)) {
            throw new CommonRuntimeException(EXCEPTION_ID, ExceptionCode.NULL_ARGUMENT);
        }

        Object returnObj = null;

        try {
            if (obj != null) {
                Class class_creator = obj.getClass();
                // When obj is a Class, its own methods are searched and static methods can be
                // called. Methods of java.lang.Class itself are then not reachable.
                if (obj instanceof Class) {
                	// a Class object is used directly as the target class
                	class_creator = (Class)obj;
                }
                // Argument types come from the runtime classes, so methods taking primitives or
                // supertypes are not found. A null argument also breaks the lookup.
                Class[] args_type = ClassUtil.getClass(args);

                Method method_invoker = class_creator.getMethod(methodName, args_type);

                returnObj = method_invoker.invoke(obj, args);
            }
        }
        catch (Exception e) {
            String [] msgArgs = new String[] {
            	methodName, e.getMessage()
            };
            CommonBaseException cbe = new CommonBaseException(EXCEPTION_ID, ExceptionCode.ILLEGAL_ARGUMENT, msgArgs);
            cbe.initCause(e);
            throw cbe;
        }

        return returnObj;
    }
    
    /**
     * Invokes a method for an object.
     *
     * @param className class name
     * @param methodName the method name to invoke
     * @param args arguments
     * @return the result object of this invocation
     * @throws CommonBaseException if there is any error
     */
    public static Object invoke(String className, String methodName, Object[] args)
    		throws CommonBaseException {
       
    	if (StringUtil.isEmpty(className) || StringUtil.isEmpty(methodName)) {
    		throw new CommonRuntimeException("No object or method could be invoked!");
        }

        Object returnObj = null;

        try {
            Class class_creator = ClassUtil.getClass(className);
            if (class_creator == null) {
            	throw new CommonBaseException("Class was not found: " + className);
            }

            Class[] args_type = ClassUtil.getClass(args);

            Method method_invoker = class_creator.getMethod(methodName, args_type);

            // A static method is called with the Class as the receiver, which reflection ignores.
            // An instance method is called on a new instance made through the public no-arg
            // constructor.
            if (Modifier.isStatic(method_invoker.getModifiers())) {
        		returnObj = method_invoker.invoke(class_creator, args);
        	}
        	else {
        		// A fresh instance is created on every call, so no state carries over between
        		// calls.
        		returnObj = method_invoker.invoke(class_creator.newInstance(), args);
	        }

        }
        catch (Exception e) {
            throw new CommonBaseException(
            	"Fail to invoke " + methodName + 
            	" of " + className + "! " + e.getMessage());
        }

        return returnObj;
    }
    
    /**
     * Invokes a method for an object.
     *
     * @param className class name
     * @param methodName the method name to invoke
     * @param args_type argument types
     * @param args arguments
     * @return the result object of this invocation
     * @throws CommonBaseException if there is any error
     */
    public static Object invoke(String className, 
    		String methodName, Class[] args_type, Object[] args)
    		throws CommonBaseException {
       
    	if (StringUtil.isEmpty(className) || StringUtil.isEmpty(methodName)) {
    		throw new CommonRuntimeException("No object or method could be invoked!");
        }

        Object returnObj = null;

        try {
            Class class_creator = ClassUtil.getClass(className);
            if (class_creator == null) {
            	throw new CommonBaseException("Class was not found: " + className);
            }

            Method method_invoker = class_creator.getMethod(methodName, args_type);

            if (Modifier.isStatic(method_invoker.getModifiers())) {
        		returnObj = method_invoker.invoke(class_creator, args);
        	}
        	else {
        		returnObj = method_invoker.invoke(class_creator.newInstance(), args);
        	}

        }
        catch (Exception e) {
            throw new CommonBaseException(
            	"Fail to invoke " + methodName + 
            	" of " + className + "! " + e.getMessage());
        }

        return returnObj;
    }

    /**
     * Invokes a method for an object.
     *
     * @param obj the object
     * @param methodName the method name to invoke
     * @param args_type argument types
     * @param args arguments
     * @return the result object of this invocation
     * @throws CommonBaseException if there is any error
     */
    public static Object invoke(Object obj, String methodName, 
    		Class[] args_type, Object[] args)
    		throws CommonBaseException {
       
        if (obj == null || StringUtil.isEmpty(methodName)) {
            throw new CommonRuntimeException(EXCEPTION_ID, ExceptionCode.NULL_ARGUMENT);
        }

        Object returnObj = null;

        try {
            if (obj != null) {
                Class class_creator = obj.getClass();
                if (obj instanceof Class) {
                	// a Class object is used directly as the target class
                	class_creator = (Class)obj;
                }

                Method method_invoker =
                    class_creator.getMethod(methodName, args_type);

                returnObj = method_invoker.invoke(obj, args);
            }
        }
        catch (Exception e) {
            String[] msgArgs = new String[]{
            	methodName, e.getMessage()
            };
            CommonBaseException cbe = new CommonBaseException(EXCEPTION_ID, ExceptionCode.ILLEGAL_ARGUMENT, msgArgs);
            cbe.initCause(e);
            throw cbe;
        }

        return returnObj;
    }
    
    /**
     * Invokes "set" methods of an object to directly inject some values.
     *
     * @param target the target object to inject
     * @param valueMap the values to inject
     */
    public static void inject(Object target, Map valueMap) {
    	if (target == null || valueMap == null || valueMap.isEmpty()) {
    		return;
    	}
    	
    	Class cls = target.getClass();
    	Iterator ito = valueMap.entrySet().iterator();
    	// Keys must be Strings, or the cast throws ClassCastException out of inject.
    	String key = "", methodName = "";
		while (ito.hasNext()) {
			Map.Entry entry = (Map.Entry)ito.next();
			key = (String)entry.getKey();
			methodName = ClassUtil.getSetterName(key);
			Object value = entry.getValue();
			// A null value is skipped because there is no type to match a setter with.
			if (value == null) {
				continue;
			}
			Method method = null;
			try {
				Class[] argType = new Class[] {
					value.getClass()
				};
				// The setter is first matched on the value's exact runtime class. A setter
				// declared with a supertype, such as Number, is never found.
				method = cls.getMethod(methodName, argType);
			} catch (NoSuchMethodException me) {
				// If no exact match exists, a wrapper value retries with its primitive type. For
				// example, an Integer value finds setAge(int).
				Class primitive = (Class)primitiveClass.get(value.getClass());
				if (primitive != null) {
					try {
						method = cls.getMethod(methodName, primitive);
					} catch (NoSuchMethodException me2) {
					}
				}
			}
			if (method == null) {
				continue;
			}
			try {
				Object[] args = new Object[] {
					value
				};
				method.invoke(target, args);
			} catch (Exception e) {
				// A failing setter is logged and skipped, so the remaining entries are still
				// injected.
				LogUtil.LOGGER.warn(
					"Fail to set " + value + " to " + methodName + ". " + e);
			}
		}
	}
    
    /**
     * Invokes "get" methods of an object to retrieve some property values.
     *
     * @param target the target object to retrieve
     * @param propertyName a String array to indicate the names of property values to retrieve
     * @return a Map contained required parameter names and values
     */
    public static Map getProperties(Object target, String[] propertyName) {
    	if (target == null || ArrayUtil.isEmpty(propertyName)) {
    		return null;
    	}
    	
    	Map values = new HashMap();
    	Class cls = target.getClass();
    	String methodName = "";
    	Method method = null;
    	for (int i = 0; i < propertyName.length; i++) {
    		try {
    			methodName = ClassUtil.getGetterName(propertyName[i]);
				// Every exception, including a missing getter, is swallowed. That property is
				// simply left out of the map.
				method = cls.getMethod(methodName, null);
				if (Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
					values.put(propertyName[i], method.invoke(target, null));
				}
    		} catch (Exception e) {
			}
    	}
    	return values;
	}
    
    /**
     * Gets the getter method name of a specific name.
     *
     * @param attrName attribute name for the getter method
     * @return the getter method name of a specific name
     */
    public static String getGetterName(String attrName) {
    	// Null or empty names come back unchanged instead of just "get" or "set".
    	if (StringUtil.isEmpty(attrName)) {
    		return attrName;
    	}
        return normalize("get", attrName);
    }
    
    /**
     * Gets the setter method name of a specific name.
     *
     * @param attrName attribute name for the setter method
     * @return the setter method name of a specific name
     */
    public static String getSetterName(String attrName) {
    	if (StringUtil.isEmpty(attrName)) {
    		return attrName;
    	}
        return normalize("set", attrName);
    }
    
    /**
     * Normalize a parameter name into a setter or getter method name.
     *
     * @param prefix the prefix of a method, "set" or "get"
     * @param attrName the parameter name to normalize
     * @return the normalized method name
     */
    private static String normalize(String prefix, String attrName) {
        final int strLen = attrName.length();
        StringBuffer sb = new StringBuffer(strLen);
        sb.append(prefix);
        // Space, underscore, hyphen and dot are dropped, and the letter after each is capitalized.
        // For example, "first_name" with "set" gives "setFirstName".
        String delimiters = " _-.";
        // Starts true so the first character is capitalized: "name" becomes "getName".
        boolean capitalizeNext = true;
        for (int i = 0; i < strLen; i++) {
        	char ch = attrName.charAt(i);
        	if (delimiters.indexOf(ch) > -1) {
        		capitalizeNext = true;
        	}
        	else if (capitalizeNext) {
        		sb.append(Character.toTitleCase(ch));
        		capitalizeNext = false;
        	}
        	else {
        		sb.append(ch);
        	}
        } 
        return sb.toString();
    }
}

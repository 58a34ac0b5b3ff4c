/*
 * Converts between XML and plain Java objects by reflection. parseXml first maps node names to
 * classes from the target class's fields, adding header and root. It then pull-parses the stream:
 * a mapped start tag creates a new current object, other tags fill a same-named field of the
 * current object from their text, and when a mapped tag closes its object is attached to root's
 * field of that name. genXml writes a three-level map as nested tags and expands each List value
 * into one element per object, with one child per declared field. Errors are logged, and whatever
 * was built up to that point is returned.
 */
package com.elterel.finhelpers.base.framework.net.xml;

import android.util.Log;
import android.util.Xml;

import com.elterel.finhelpers.base.framework.exception.FinException;
import com.elterel.finhelpers.base.framework.net.params.ResponseHeader;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Xml 解析
 * 
 */
public final class XmlGen {
    // Log TAG
    private final static String LOG_TAG = "XmlParser";
    // 根节点名称
    private final static String ROOT_NODE_NAME = "root";
    // Http Header 头节点名称
    private final static String HEADER_NODE_NAME = "header";
    // 编码
    private final static String ENCODE = "UTF-8";

    private final static String XMLGEN_TAG = "XmlGen->genXml";

    // Java 中基本类型
    private final static Class<?>[] PRIMITIVE_TYPE = new Class<?>[] { Boolean.class, Byte.class, Short.class, Integer.class, Long.class, Float.class,
            Double.class, String.class };

    // 禁止 new
    private XmlGen() {
    }

    /**
     * 此方法 解析返回xml，并且转换为 返回值中定义对的对象的数组
     * 
     * @param nodeType
     *            对应xml 形成的对象
     * @param input
     *            xml 输入流
     * @return 解析结果
     */
    public static Object[] parseXml(Class<?> nodeType, InputStream input) {
        // The result is {header, root}; either can be null when the stream has no such tag or
        // parsing stops early.
        Log.i("nodeType name", nodeType.getName());
        // 定义解析字段类型容器
        Map<String, Class<?>> types;

        // 获取节点与类型的映射关系
        types = getNodeTypes(nodeType);
        // 解析
        return parse(types, input);
    }

    /**
     * 解析
     * 
     * @param nodeType
     *            节点名称与节点类型的映射
     * @param input
     *            输入流
     * @return 头节点对象与根节点对象
     */
    // CHECKSTYLE:OFF
    private static Object[] parse(Map<String, Class<?>> nodeType, InputStream input) {
        // CHECKSTYLE:ON
        Object header = null;
        // 获取XML解析器
        XmlPullParser parser = getXmlPullParser(input);
        // 结果
        Object root = null;
        // 记录首节点名称
        String currentState = null;

        // This object receives the text of leaf tags; it starts as null, so a leaf tag before any
        // mapped tag finds no field and is skipped.
        Object currentInstace = null;

        try {
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    // A mapped tag is root, header or a field name from getNodeTypes; the mapped
                    // class needs an accessible no-arg constructor for newInstance.
                    if (nodeType.containsKey(parser.getName())) {
                        // 记录当前首节点名称
                        currentState = parser.getName();
                        LogUtil.i("currentState---", currentState);
                        // 实例化节点对象
                        currentInstace = nodeType.get(parser.getName()).newInstance();
                        // Only the root tag becomes the result; other mapped objects are attached
                        // to root when their tag closes.
                        if (ROOT_NODE_NAME.equals(parser.getName())) {
                            // 设置返回结果
                            root = currentInstace;
                        }
                        // The break leaves the switch, so the text of a mapped tag is never read
                        // as a field value.
                        break;
                    }

                    // 获取节点中的值
                    Field field = getFieldFromInstance(currentInstace, parser.getName());

                    // nextText reads the element's text and leaves the parser on its end tag,
                    // which the next() below then skips; a tag with no matching field is only
                    // logged, and parsing goes on into its children.
                    if (field != null) {
                        field.setAccessible(true);
                        // 设置字段值
                        setField(currentInstace, field, parser.nextText());
                    }

                    break;
                case XmlPullParser.END_TAG:
                    // 首节点结束
                    if (parser.getName().equals(currentState)) {
                        // The header is kept in its own variable, so it is returned even when it
                        // comes before root and so cannot be attached to it.
                        if (parser.getName().equals(HEADER_NODE_NAME)) {
                            header = currentInstace;
                        }

                        // 获取对应字段域
                        Field rootField = getFieldFromInstance(root, currentState);
                        // 处理List
                        if (rootField != null) {
                            // For example, closing an item tag adds the Item object to root's
                            // items list. When root itself closes, a field named root is looked
                            // up, and nothing is set if there is none.
                            handleListType(root, rootField, currentInstace);
                        }
                        // Mapped objects are only one level deep: after any mapped tag closes, the
                        // following leaf tags fill root's fields.
                        currentState = ROOT_NODE_NAME;
                        currentInstace = root;
                    }
                    break;
                default:
                    break;
                }

                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            LogUtil.e(LOG_TAG, FinException.getErrorStack(e));
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, FinException.getErrorStack(e));
        } catch (IllegalAccessException e) {
            LogUtil.e(LOG_TAG, FinException.getErrorStack(e));
        } catch (InstantiationException e) {
            LogUtil.e(LOG_TAG, FinException.getErrorStack(e));
        } catch (SecurityException e) {
            LogUtil.e(LOG_TAG, FinException.getErrorStack(e));
        } catch (NumberFormatException e) {
            LogUtil.e(LOG_TAG, FinException.getErrorStack(e));
        }
        // A failure in the loop is logged, and the objects built up to that point are still
        // returned.
        return new Object[] { header, root };
    }

    /**
     * 处理List类型字段
     * 
     * @param root
     *            父节点对象
     * @param rootField
     *            父节点字段
     * @param currentInstace
     *            当前解析的对象
     * @throws IllegalAccessException
     *             反射描述异常
     */
    private static void handleListType(Object root, Field rootField, Object currentInstace) throws IllegalAccessException {
        // A List field grows: an existing list is appended to, and a null one is replaced by a new
        // ArrayList. Any other field is overwritten, so a repeated non-List tag keeps its last
        // object.
        if (rootField.getType().equals(List.class)) {
            rootField.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<Object> listObject = (List<Object>) rootField.get(root);

            if (listObject == null) {
                // 如果字段区域为空着创建字段域
                listObject = new ArrayList<Object>();
            }
            // 增加值
            listObject.add(currentInstace);
            rootField.set(root, listObject);
        } else {
            // 非List对象直接赋值
            rootField.setAccessible(true);
            rootField.set(root, currentInstace);
        }
    }

    /**
     * 获取node 的字段区域
     * 
     * @param currentInstace
     *            当前节点对象
     * @param name
     *            字段名
     * @return node 的字段区域
     */
    private static Field getFieldFromInstance(Object currentInstace, String name) {
        Field rootField = null;
        try {
            // Only fields declared directly on the class are found, not inherited ones; a null
            // instance falls into the generic catch, which also returns null.
            rootField = currentInstace.getClass().getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            LogUtil.i(LOG_TAG, " No such field(Start tag) ->" + name);
        } catch (Exception e) {
            LogUtil.i(LOG_TAG, " Can't instance ->" + name);
        }
        return rootField;
    }

    /**
     * 设置节点值
     * 
     * @param currentInstace
     *            节点对象
     * @param field
     *            字段域
     * @param content
     *            内容
     * @throws IllegalAccessException
     *             反射
     */
    private static void setField(Object currentInstace, Field field, String content) throws IllegalAccessException {
        // 根据不同类型，创建对象
        if (field.getType().equals(Integer.class)) {
            // Only boxed types are matched. A non-numeric value throws NumberFormatException,
            // which parse catches and logs.
            field.set(currentInstace, Integer.parseInt(content));
        } else if (field.getType().equals(Float.class)) {
            field.set(currentInstace, Float.parseFloat(content));
        } else if (field.getType().equals(Double.class)) {
            // Text that StringUtil.isNumber rejects leaves a Double field unchanged instead of
            // throwing.
            if (StringUtil.isNumber(content)) {
                field.set(currentInstace, Double.parseDouble(content));
            }
        } else if (field.getType().equals(Boolean.class)) {
            // Boolean.parseBoolean never throws; any text other than "true" in any letter case
            // gives false.
            field.set(currentInstace, Boolean.parseBoolean(content));
        } else if (field.getType().equals(Byte.class)) {
            // Byte.parseByte accepts only -128 to 127; text such as "200" throws
            // NumberFormatException, which parse catches, ending the parse.
            field.set(currentInstace, Byte.parseByte(content));
        } else if (field.getType().equals(Long.class)) {
            field.set(currentInstace, Long.parseLong(content));
        } else if (field.getType().equals(String.class)) {
            field.set(currentInstace, content);
        } else {
            // Primitive fields such as int do not equal their wrapper classes, so they end up here
            // and are only logged.
            LogUtil.e(LOG_TAG, "Error type: " + field.getName());
        }
    }

    /**
     * 获取节点名称和节点类型的映射关系，并且获取List字段下的泛型，作为节点类型的映射，其他非基本类型字段按字段类型映射
     * 
     * @param node
     *            节点对象定义
     * @return 节点名称和节点类型的映射
     */
    private static Map<String, Class<?>> getNodeTypes(Class<?> node) {
        // 保存节点类型的Map
        Map<String, Class<?>> nodeType = new HashMap<String, Class<?>>();
        // 获取node 中定义的所有字段
        Field[] fields = node.getDeclaredFields();

        // Each List field maps to its element type and each other non-wrapper, non-primitive field
        // maps to its own type. header and root are added last, so they replace fields with those names.
        for (Field field : fields) {
            // List 单独处理
            if (field.getType().equals(List.class)) {
                // 获取 参数化类型对象
                ParameterizedType listGenericType = (ParameterizedType) field.getGenericType();
                // 获取参数化类型数组
                Type[] genericType = listGenericType.getActualTypeArguments();
                // For example, a field List<Item> items maps "items" to Item, so each items tag
                // becomes an Item appended to root.items.
                if (genericType[0] != null) {
                    // 字段名设置实际类型的名称
                    nodeType.put(field.getName(), (Class<?>) genericType[0]);
                    LogUtil.i(LOG_TAG, field.getName() + " | " + ((Class<?>) genericType[0]).getName());
                }
            } else if (!field.getType().isPrimitive() && !isPrimitiveType(field.getType())) {
                // 非基本类型设置 映射
                nodeType.put(field.getName(), field.getType());

                // Tag names must match these field names exactly, letter case included.
                LogUtil.i(LOG_TAG, field.getName() + " | " + field.getType().getName());
            }
        }

        // 增加 头Response Header 映射
        nodeType.put(HEADER_NODE_NAME, ResponseHeader.class);
        // 增加根节点映射
        nodeType.put(ROOT_NODE_NAME, node);
        // Keys come from field names, while the values are the classes that parse instantiates
        // with newInstance.
        return nodeType;
    }

    /**
     * 是否为Java中定义基本类型
     * 
     * @param type
     *            判定类型对象
     * @return true 是基本类型
     */
    private static boolean isPrimitiveType(Class<?> type) {
        // 结果
        boolean result = false;

        // Wrapper and String fields count as leaf values here, so they are filled from text
        // instead of being created as nodes.
        for (Class<?> primitiveType : PRIMITIVE_TYPE) {
            if (primitiveType.equals(type)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /** 获取Xml 解析器 */
    private static XmlPullParser getXmlPullParser(InputStream input) {

        XmlPullParser parser = Xml.newPullParser();

        try {
            // The stream is decoded as UTF-8; if setting the input fails, null is returned instead
            // of a parser.
            parser.setInput(input, ENCODE);
        } catch (XmlPullParserException e) {
            LogUtil.e(LOG_TAG, e.getCause().toString());
            parser = null;
        }
        return parser;
    }

    /**
     * 生成XML
     * @param nodeMap
     * 1.一般参数：<"node", <"key", "value">>
     * 2.列表参数：<"node", <"listNode", List<Object>>>
     * List<Object>中装的是实体对象，按对象声明的字段生成相应xml标签
     * @return 生成的xml字符串
     */
    public static String genXml(Map<String, Object> nodeMap) {
        // For example, {"req": {"body": {"id": 5}}} gives an XML declaration followed by
        // <req><body><id>5</id></body></req>.
        XmlSerializer serializer = Xml.newSerializer();

        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
           
            // Write <?xml declaration with encoding (if encoding not null) and
            // standalone flag (if standalone not null)
            serializer.startDocument(ENCODE, true);
            // Tag order follows the map's iteration order, and the values at the first two levels
            // must be Map<String, Object>, or the cast throws ClassCastException, which is not
            // caught here.
            Object[] rootKeySet = nodeMap.keySet().toArray();
            for (int i = 0; i < nodeMap.size(); i++) {
                String key = rootKeySet[i].toString();
                serializer.startTag("", key);
                Map<String, Object> childrenNodeMap = (Map<String, Object>) nodeMap.get(key);
                Object[] childrenKeySet = childrenNodeMap.keySet().toArray();
                for (int j = 0; j < childrenKeySet.length; j++) {
                    String childrenKey = childrenKeySet[j].toString();
                    serializer.startTag("", childrenKey);
                    Map<String, Object> grandsonNodeMap = (Map<String, Object>) childrenNodeMap.get(childrenKey);
                    Object[] grandsonKeySet = grandsonNodeMap.keySet().toArray();
                    for (int k = 0; k < grandsonKeySet.length; k++) {
                        String grandsonKey = grandsonKeySet[k].toString();
                        Object grandsonValue;
                        // A null value is written as an element with empty text.
                        if (grandsonNodeMap.get(grandsonKey) == null) {
                            grandsonValue = "";
                        } else 
                            grandsonValue = grandsonNodeMap.get(grandsonKey);
                        if (grandsonValue instanceof List) {
                            serializer.startTag("", grandsonKey);
                            List<?> list = (List<?>) grandsonValue;
                            for (Object object : list) {
                                // Each list object becomes a tag named after its lowercased simple
                                // class name, so an Item becomes an item tag, with one child tag
                                // per declared field.
                                String objClassName = object.getClass().getSimpleName().toLowerCase();
                                serializer.startTag("", objClassName);
                                Field[] fs = object.getClass().getDeclaredFields();
                                for (Field f : fs) {
                                    serializer.startTag("", f.getName());
                                    try {
                                        f.setAccessible(true);
                                        // Each field value is cast to String; a field of another
                                        // type throws ClassCastException, which the generic catch
                                        // logs, and the tag is still closed with no text.
                                        serializer.text((String) f.get(object));
                                    } catch (IllegalArgumentException e) {
                                        Log.e(XMLGEN_TAG, "指定对象（或者其子类或实现者）的类或接口的实例没有声明字段 \n" + f.getName() + e.toString());
                                    } catch (IllegalStateException e) {
                                        Log.e(XMLGEN_TAG, f.getName() + "初始化失败 \n" + e.toString());
                                    } catch (IllegalAccessException e) {
                                        Log.e(XMLGEN_TAG, f.getName() + "字段是不可访问的 \n" + e.toString());
                                    } catch (Exception e) {
                                        Log.e(XMLGEN_TAG, "对象为空 \n" + e.toString());
                                    }

                                    serializer.endTag("", f.getName());
                                }
                                serializer.endTag("", objClassName);
                            }
                            serializer.endTag("", grandsonKey);
                        } else {
                            serializer.startTag("", grandsonKey);
                            // A non-list value is written through toString, so an Integer 5
                            // becomes the text 5.
                            serializer.text(grandsonValue.toString());
                            serializer.endTag("", grandsonKey);
                        }
                    }

                    serializer.endTag("", childrenKey);
                }
                serializer.endTag("", key);
            }
            serializer.endDocument();

        } catch (IOException e) {
            // After an IOException, the text already written to the writer is still returned.
            LogUtil.i("XmlParser", "根据map生成xml错误！");
        }
        return writer.toString();
    }
}

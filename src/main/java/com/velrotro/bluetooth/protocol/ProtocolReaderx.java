/*
 * Loads a two-level XML protocol description into objects built by reflection, then uses them to
 * pack outgoing values into a long array and to unpack a received one. initConfig, or
 * setProtocolClass followed by read, must run first. read walks each child of the root element,
 * builds one childClass instance per element and one grandChildClass instance per nested element,
 * and stores the nested list in the parent's public unitList field. The resulting commandList is
 * the shared state that findTargetCommand searches. convertToInts writes a unit's bytes, high byte
 * first, at the unit's index, and analysisProcess turns received values back into a copied Command
 * whose units hold hex strings.
 */
package com.velrotro.bluetooth.protocol;

import com.velrotro.bluetooth.model.Command;
import com.velrotro.bluetooth.model.Unit;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 协议注册与分析类
 * 
 * 
 */

public class ProtocolReaderx {
    /**
     * Instantiated for every second-level element through newInstance and getFields, so it needs a
     * public no-argument constructor and public fields; findTargetCommand later casts these
     * objects to Command.
     */
    private Class<?> childClass;
    private Class<?> grandChildClass;
    /**
     * One object per second-level element, in document order; null until read or setCommandList
     * runs.
     */
    private List<Object> commandList;

    /**
     * Parse failures are only printed, so the reader is still returned, with commandList left as
     * the empty list that read created before parsing.
     */
    public ProtocolReaderx initConfig(InputStream inputStream,
            Class<?> childClass, Class<?> grandChildClass) {
        this.childClass = childClass;
        this.grandChildClass = grandChildClass;
        try {
            commandList = read(inputStream);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public List<Object> read(InputStream fileInput)
            throws MalformedURLException, DocumentException {
        // Replaced before parsing, so a failed parse leaves an empty list rather than an earlier
        // result.
        commandList = new ArrayList<Object>();
        SAXReader reader = new SAXReader();
        Document document = reader.read(fileInput);
        // 获取到根节点得到类
        Element rootElement = document.getRootElement();
        // 获取到二级元素
        Iterator<Element> elementIterator = rootElement.elementIterator();
        // 循环处理二级元素
        while (elementIterator.hasNext()) {
            Element child = elementIterator.next();
            Object commandObject = initXMLObject(child, childClass);
            List<Object> unitList = new ArrayList<Object>();
            // 获取三级元素
            Iterator<Element> insideIterator = child.elementIterator();
            // 循环处理三级元素
            while (insideIterator.hasNext()) {
                Element grandChild = insideIterator.next();
                Object grandChildObject = initXMLObject(grandChild,
                        grandChildClass);
                unitList.add(grandChildObject);
            }
            // Only public fields are searched; an element with no nested elements still gets an
            // empty unitList, and a class without that field keeps its units nowhere.
            Field[] fields = commandObject.getClass().getFields();
            for (Field field : fields) {
                if (field.getName().equals("unitList")) {
                    try {
                        field.set(commandObject, unitList);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            commandList.add(commandObject);
        }
        return commandList;
    }

    /**
     * 根据节点的属性名称和值自动set属性
     * 
     * @return
     */
    public Object initXMLObject(Element child, Class<?> childClass) {
        // 初始化
        Object instance = null;
        try {
            instance = childClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Element text goes into a public field named value; a class without one only gets a
        // printed NoSuchFieldException and still receives its attributes.
        Object dataValue = child.getData();
        Field[] fields = childClass.getFields();
        // 给对象赋data值
        if (dataValue != null) {
            Field valueField;
            try {
                valueField = childClass.getField("value");
                valueField.set(instance, dataValue);
            } catch (SecurityException e1) {
                e1.printStackTrace();
            } catch (NoSuchFieldException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // 给对象赋值属性
        Iterator iterator = child.attributeIterator();
        // 循环属性
        while (iterator.hasNext()) {
            Attribute attribute = (Attribute) iterator.next();
            // 循环属性列表
            for (Field field : fields) {
                // 属性名称
                String fieldName = field.getName();
                // 属性类型
                Class<?> type = field.getType();
                // Only types whose simple name contains Integer are parsed, in decimal, so
                // index="3" becomes 3. A non-numeric text raises NumberFormatException, which is
                // not caught here. Every other field receives the raw string, so a field of
                // another non-String type rejects it with a printed IllegalArgumentException.
                String simpleName = type.getSimpleName();

                // 属性名称和节点属性名称相同时进行赋值操作
                if (fieldName.equals(attribute.getName())) {
                    Object value;
                    try {
                        // 获取属性的值
                        value = attribute.getValue();

                        // 根据属性类型类初始化
                        if (simpleName.contains("Integer")) {
                            // 把节点属性值赋值给对象属性
                            field.set(instance, Integer.valueOf((String) value));
                        } else {
                            field.set(instance, value);
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    public List<Object> getCommandList() {
        return commandList;
    }

    public void setCommandList(List<Object> commandList) {
        this.commandList = commandList;
    }

    /**
     * 转换字段
     * 
     * @param command
     * @param key
     * @param value
     * @param sendInts
     * @param convert
     * @return
     */

    public long[] convertToInts(Command command, String key, Object value,
            long[] sendInts, boolean convert) {
        // Changes the given array in place and returns it, and needs command.unitList to have been
        // filled by read.
        List<Object> unitList = command.unitList;
        Unit unit = findTargetUnit(key, unitList);
        // A key that no unit has leaves the values as they are.
        if (unit == null) {
            return sendInts;
        }
        Integer index = unit.index;
        // 遍历然后把对应的字段进行转换
        // 拆解

        Integer size = unit.size;
        // A unit without a size writes nothing.
        if (size != null) {
            int intValue = size.intValue();
            int[] tempResult = null;
            Long result = null;
            // Sizes below 8 go through a Long. For size 2 and value "1A2", classCastChange gives
            // 418, spiltValue pads "1a2" to "01a2" and yields {1, 162}, written at index and
            // index+1. Size 1 keeps the whole int, so "ff" gives {255}.
            if (intValue < 8) {
                result = classCastChange(value);
                if (size != null && intValue > 1 && result != null) {
                    tempResult = spiltValue(result, size.intValue());
                } else if (result != null) {
                    tempResult = new int[] { result.intValue() };
                }
            } else {
                //TODO 超过8个字节的时候
                // The Object overload is chosen here, so value must be a String or a
                // ClassCastException follows.
                tempResult = spiltValue(value, size.intValue());
            }
            sendInts = inputTempToResult(index, tempResult, sendInts);
        }
        return sendInts;
    }

    /**
     * Keys match ignoring case and the loop never stops early, so with duplicate keys the last
     * match wins; entries that are not Unit are skipped.
     */
    public Unit findTargetUnit(String key, List<Object> unitList) {
        Unit unit = null;
        for (Object object : unitList) {
            if (object instanceof Unit) {
                Unit tempUnit = (Unit) object;
                if (tempUnit.key.equalsIgnoreCase(key)) {
                    unit = tempUnit;
                }
            }
        }
        return unit;
    }

    /**
     * The caller must size sendInts so that index plus the part count fits.
     */
    private long[] inputTempToResult(int index, int[] tempResult,
            long[] sendInts) {
        if (tempResult != null) {
            for (int i = 0; i < tempResult.length; i++) {
                sendInts[index + i] = tempResult[i];
            }
            return sendInts;
        }
        return sendInts;
    }

    /**
     * 16进制拆分成整形数组,高字节在前
     * 
     * @param value
     * @return
     */
    public int[] spiltValue(Long value, int size) {
        // toHexString gives lower-case digits without leading zeros and reads negatives as
        // unsigned, so -1 becomes sixteen f digits.
        String hexString = Long.toHexString(value);
        return spiltValue(hexString, size);
    }

    /**
     * 16进制拆分成整形数组,高字节在前
     * 
     * @param value
     *            16进制的字符串值
     * @return
     */
    public int[] spiltValue(Object value, int size) {
        String hexString = (String) value;
        // 补全
        int valueLength = hexString.length();
        // Left-padding keeps the high byte first: "a" with size 2 becomes "000a" and yields {0,
        // 10}. The string needs an even length of at most size*2 digits for every pair to land in
        // results.
        if (valueLength < size * 2) {
            int tempSize = size * 2 - valueLength;
            StringBuffer padding = new StringBuffer();
            for (int i = 0; i < tempSize; i++) {
                padding.append("0");
            }
            hexString = padding.append(hexString).toString();
        }
        int[] results = new int[size];
        valueLength = hexString.length();
        for (int i = 0; i < valueLength; i += 2) {
            StringBuffer sb = new StringBuffer(2);
            char char1 = hexString.charAt(i);
            char char2 = hexString.charAt(i + 1);
            String resultString = sb.append(char1).append(char2).toString();
            // For even i this is simply i/2.
            int index = (int) Math.ceil(i / 2d);
            results[index] = Integer.valueOf(resultString, 16);
        }
        return results;
    }

    public Long classCastChange(Object value) {
        Long result;
        // Strings are read as hex, with empty treated as "0"; any other value is cast to Long, so
        // an Integer argument raises ClassCastException.
        if (value instanceof String) {
            String tempS = (String) value;
            if (tempS == null || tempS.equals("")) {
                tempS = "0";
            }
            result = Long.parseLong(tempS, 16);
        } else if (value instanceof Long) {
            result = (Long) value;
        } else {
            result = (Long) value;
        }
        return result;
    }

    /**
     * Each pair of characters becomes one byte, high nibble first: "3F" gives 0x30 | 0x0F = 0x3F.
     * An odd final character is dropped, because integer division halves the length.
     */
    public static byte[] stringToBytes4HBC(String hexString) {
        byte[] sendBuf = new byte[hexString.length() / 2];
        byte[] tempBytes = hexString.getBytes();
        for (int i = 0; i < sendBuf.length; i++) {
            sendBuf[i] = uniteBytes(tempBytes[i * 2], tempBytes[i * 2 + 1]);

        }
        return sendBuf;
    }

    private static byte uniteBytes(byte src0, byte src1) {
        // Byte.decode reads one hex digit as 0 to 15, and the shift by 4 moves it into the upper
        // nibble.
        byte b0 = Byte.decode("0x" + new String(new byte[] { src0 }));
        b0 = (byte) (b0 << 4);
        byte b1 = Byte.decode("0x" + new String(new byte[] { src1 }));
        byte ret = (byte) (b0 | b1);
        return ret;
    }

    /**
     * 解析Receive数据
     * 
     * @param backResult
     * @return
     */
    // TODO 需修订
    public Command analysisProcess(long[] backResult, String key, Object value) {
        // 结果未使用,但要求backResult至少有5个元素
        Long.toHexString(backResult[4]);
        // Finds the first "receive" command owning a unit whose key and stored value match; with
        // none, there is no command to fill.
        Command targetCommand = findTargetCommand("receive", key, value);
        if (targetCommand == null) {
            return null;
        }
        return fillCommand(targetCommand, backResult);
    }

    /**
     * Unlike findTargetUnit, type and key match case-sensitively, and the first matching command
     * is returned. Every entry is cast to Command and every unit to Unit, so the configured
     * classes must be those types.
     */
    public Command findTargetCommand(String type, String key, Object value) {
        Command targetCommand = null;
        for (Object o : commandList) {
            Command command = (Command) o;
            /** 类型符合 */
            if (command.type.equals(type)) {
                List<Object> unitList = command.unitList;
                /** 找到key */
                for (Object oo : unitList) {
                    Unit unit = (Unit) oo;
                    if (unit.key.equals(key)) {
                        Object tempValue = unit.value;
                        // The stored value's runtime type chooses the comparison, so the given
                        // value must be of that same type.
                        String typeName = tempValue.getClass().getSimpleName();
                        boolean same = compareValueSame(value, tempValue,
                                typeName);
                        if (same) {
                            return command;
                        }
                    }

                }
            }
        }
        return targetCommand;
    }

    /**
     * 比较value是否相同 目前只支持String、Integer & Long
     * 
     * @param value
     * @param tempValue
     * @param typeName
     */
    public boolean compareValueSame(Object value, Object tempValue,
            String typeName) {
        boolean same = false;
        // Strings compare ignoring case; a type other than String, Integer or Long never matches.
        if (typeName.contains("String")) {
            String storedString = (String) tempValue;
            String givenString = (String) value;
            if (storedString.equalsIgnoreCase(givenString)) {
                same = true;
            }
        } else if (typeName.contains("Integer")) {
            Integer storedInt = (Integer) tempValue;
            Integer givenInt = (Integer) value;
            if (storedInt.intValue() == givenInt.intValue()) {
                same = true;
            } else {
                same = false;
            }
        } else if (typeName.contains("Long")) {
            Long storedLong = (Long) tempValue;
            Long givenLong = (Long) value;
            if (storedLong.longValue() == givenLong.longValue()) {
                same = true;
            } else {
                same = false;
            }
        }
        return same;
    }

    /**
     * Each unit takes size elements from resultValue starting at its index and becomes a hex
     * string, two digits per element, so {1, 162} becomes "01a2".
     */
    private Command fillCommand(Command command, long[] resultValue) {
        List<Object> unitList = command.unitList;
        // The received values go into a copy, so the template in commandList keeps its own.
        Command filled = new Command(command.name, command.type, command.reverse,
                new ArrayList<Object>(), command.value);
        for (Object o : unitList) {
            Unit unit = (Unit) o;
            String key = unit.key;
            Integer index = unit.index;
            Integer size = unit.size;
            int value;
            StringBuffer sb;
            int[] splitValue = new int[size.intValue()];
            // A unit keyed LRC, in any case, ignores its index and takes elements 2 then 1, so its
            // size must be at least 2; any further slots stay 0.
            if (key.equalsIgnoreCase("LRC")) {
                splitValue[0] = (int) resultValue[2];
                splitValue[1] = (int) resultValue[1];
            } else {
                for (int i = index; i < index + size; i++) {
                    splitValue[i - index] = (int) resultValue[i];
                }
            }
            sb = new StringBuffer(2);
            for (int i = 0; i < splitValue.length; i++) {
                value = splitValue[i];
                // Padding only below 16 gives exactly two digits for values 0 to 255.
                if (value < 16) {
                    sb.append("0");
                }
                String s = Long.toString(value, 16);
                sb.append(s);
            }
            filled.unitList.add(new Unit(key, index, size, sb.toString(), unit.reverse, unit.type));
        }
        return filled;
    }

    /**
     * Sets the classes without reading; read must be called afterwards for commandList to be
     * built.
     */
    public void setProtocolClass(Class childClass, Class grandClass) {
        this.childClass = childClass;
        this.grandChildClass = grandClass;
    }
}

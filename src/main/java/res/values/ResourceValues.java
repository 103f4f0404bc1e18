/*
 * Converts a text XML resource file into the typed entries of a binary resource type chunk, and
 * formats typed values back into text. parseResourceChunk finds the <resources> root and picks a
 * parsing mode from the first child tag: arrays, attr, plurals or simple value types. It rebuilds
 * the chunk's entries from the XML, copying each one from the same-named entry of the package's
 * default-configuration chunk. Values go through encodeValue, which picks an encoding from the
 * shape of the text, with encodeDimension, encodeFloat, floatToComplex and makeComplex packing
 * numbers. String values are added to the string pool of the enclosing ArchiveObserver, so parsing
 * changes that shared pool. formatReference and formatValue do the reverse, and encodeValue has
 * matching branches for the @ref:, ?attr:, @null and @empty forms they print.
 */
package res.values;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;

import app.db.statements.MultiStateHolder;

import app.editor.ui.FindReplaceState;

import arsc.ResourceId;
import entries.TypedEntry;
import arsc.DataBindingBase;
import arsc.DeferredObserver;
import arsc.ArchiveObserver;
import entries.EntryType;
import arsc.ScrollChangeListener;
import arsc.TypeChunk;
import arsc.ResourceEntry;

import errors.ResourceParseException;

import util.IntSparseArray;

import xmlio.PullParser;

public abstract class ResourceValues {
  /**
   * The position in this array sets the plural bag key: quantity q is stored under 0x01000004 + q,
   * so "other" is 0x01000004 and "many" is 0x01000009.
   */
  public static final String[] quantityNames = new String[]{"other", "zero", "one", "two", "few", "many"};
  /**
   * Indexed by the radix bits (bits 4-5) of a complex value. Multiplying the data with its low 8
   * bits cleared by these scales (2^-8, 2^-15, 2^-23, 2^-31) gives the mantissa times 1, 2^-7,
   * 2^-15 or 2^-23 for radix 0 to 3, matching the scaling in floatToComplex.
   */
  public static final float[] floatScales = new float[]{0.00390625F, 3.0517578E-5F, 1.1920929E-7F, 4.656613E-10F};
  /**
   * The index of a unit is stored in the low 4 bits of a dimension value, so the order is part of
   * the encoding: px=0, dip=1, sp=2, pt=3, in=4, mm=5. Suffixes are matched in this order with
   * endsWith.
   */
  public static final String[] unitNames = new String[]{"px", "dip", "sp", "pt", "in", "mm"};
  /**
   * The index goes into the low 4 bits of fraction data: "%" is 0 (relative to the value) and "%p"
   * is 1. "50%p" does not end with "%", so it only matches index 1.
   */
  public static final String[] fractionUnits = new String[]{"%", "%p"};

  /**
   * Type ids are one-based, so the name's position in the package's type string pool plus one is
   * used as the id. The method returns the first chunk of that type whose config is the default
   * one, and throws a RuntimeException naming the type when none is found; the loop sets chunk to
   * null before breaking so that running out is told apart from a match.
   */
  public static TypeChunk findDefaultChunkByType(DeferredObserver reader, String typeName) {
    Iterator iterator = reader.getTypeChunks(reader.getTypeStrings().strings.indexOf(typeName) + 1).iterator();

    TypeChunk chunk;
    do {
      if (!iterator.hasNext()) {
        chunk = null;
        break;
      }

      chunk = (TypeChunk)iterator.next();
    } while(!chunk.config.isDefault());

    if (chunk == null) {
      throw new RuntimeException("No default chunk " + typeName);
    } else {
      return chunk;
    }
  }
  /**
   * Same scan as findDefaultChunkByType, but given the type id directly. The parsers use it to
   * check XML entry names against the default configuration, which holds the full set of keys for
   * the type.
   */
  public static TypeChunk findDefaultChunk(DeferredObserver reader, int typeIdIndex) {
    Iterator iterator = reader.getTypeChunks(typeIdIndex).iterator();

    TypeChunk chunk;
    do {
      if (!iterator.hasNext()) {
        chunk = null;
        break;
      }

      chunk = (TypeChunk)iterator.next();
    } while(!chunk.config.isDefault());

    if (chunk == null) {
      throw new RuntimeException("No default chunk " + typeIdIndex);
    } else {
      return chunk;
    }
  }

  /**
   * Rebuilds all entries of resChunk from one XML file. Every entry name must already exist in the
   * default chunk of the same type, and each parsed entry is a copy of that default entry with new
   * values, stored under the default entry's key index. Throws IllegalStateException when there is
   * no <resources> element, and ResourceParseException with a (line,column) position for bad
   * content.
   */
  public static void parseResourceChunk(PullParser parser, TypeChunk resChunk) throws IOException {
    int eventType;
    // Skips everything before the first <resources> start tag; reaching the end of the document
    // first means the file is not a resource file.
    do {
      eventType = parser.next();
      if (eventType == XmlPullParser.END_DOCUMENT) {
        throw new IllegalStateException("Not a resource");
      }
    } while(eventType != XmlPullParser.START_TAG || !"resources".equals(parser.name));

    // The first child start tag decides the mode. Each branch then reads on to END_DOCUMENT
    // itself, so one file holds one resource type and every later element is checked against that
    // mode.
    do {
      eventType = parser.next();
      if (eventType == XmlPullParser.START_TAG) {
        String typeName = parser.name;
        // Matches "array", "string-array", "integer-array" and any other tag ending in "array".
        if (typeName.endsWith("array")) {
          DeferredObserver reader = resChunk.getPackage();
          TypeChunk defaultChunk = findDefaultChunk(reader, resChunk.typeId);
          IntSparseArray keyValues = new IntSparseArray();
          // Starts from the current START_TAG event, so the element that chose this branch is
          // parsed first without calling next() again.
          int entryEvent = parser.eventType;

          do {
            if (entryEvent == XmlPullParser.START_TAG) {
              String key = parser.name;
              if (!key.endsWith("array")) {
                throw new ResourceParseException("No " + key + ": " + describePosition(parser));
              }

              // The name must be the first attribute; a name given in a later position is
              // rejected.
              if (parser.attributeCount == 0 || !"name".equals(parser.getAttributeName(0))) {
                throw new ResourceParseException("No name attr: " + describePosition(parser));
              }

              String attrName = parser.getAttributeValue(0);
              // -1 means the default chunk has no entry with this name. Names cannot be added
              // through XML, only values replaced.
              int keyIndex = defaultChunk.indexOfKey(attrName);
              if (keyIndex == -1) {
                throw new ResourceParseException("Key '" + attrName + "' is not contains in default '" + defaultChunk.getTypeName() + "' chunk: " + describePosition(parser));
              }

              ResourceEntry currentDefaultEntry = defaultChunk.getEntry(keyIndex);
              IntSparseArray idValues = new IntSparseArray();
              // Items of a string-array become pooled strings unless they start with "@". Items of
              // other arrays are typed by their text, so "12" becomes INT_DEC and "#fff" a colour.
              boolean useStringResults = key.startsWith("string-");
              // array items are keyed 0x01000001, 0x01000002, ...
              int itemIndex = 1;

              while(true) {
                int itemEvent = parser.next();
                if (itemEvent == XmlPullParser.END_DOCUMENT) {
                  break;
                }

                if (itemEvent == XmlPullParser.START_TAG) {
                  if (!"item".equals(parser.name)) {
                    throw new ResourceParseException("Unknown item: " + describePosition(parser));
                  }

                  // nextText returns the element's text and leaves the parser on the item's end
                  // tag; that end tag does not match key, so the loop goes on to the next item.
                  String itemText = parser.nextText();
                  TypedEntry typedValue;

                  try {
                    typedValue = encodeValue(itemText, reader, useStringResults);
                  } catch (Exception e) {
                    e.printStackTrace();
                    throw new ResourceParseException(e.getMessage() + ":  " + describePosition(parser));
                  }

                  // The third item, for example, is stored under 3 | 0x1000000 = 0x01000003.
                  idValues.put(itemIndex | 0x1000000, typedValue);
                  itemIndex++;
                }

                // Only the end tag of the array element itself ends the item loop; nested item end
                // tags have other names.
                if (itemEvent == XmlPullParser.END_TAG && key.equals(parser.name)) {
                  break;
                }
              }

              // The entry keeps the default entry's other data from toBuilder, and queryText holds
              // the bag of items.
              FindReplaceState edit = currentDefaultEntry.toBuilder();
              edit.queryText = idValues;
              keyValues.put(keyIndex, edit.build());
            }
            entryEvent = parser.next();
          } while(entryEvent != XmlPullParser.END_DOCUMENT);

          // The default configuration must end up with exactly as many entries as it had, since
          // other configurations look up their keys in it. A missing or extra array element in the
          // default file raises IOException.
          if (resChunk == defaultChunk && keyValues.size != resChunk.entries.size) {
            throw new IOException("Can't remove/add default entries ");
          }
          // The chunk's whole entry set is replaced, so entries not written in the XML are no
          // longer in this chunk.
          resChunk.setEntries(keyValues);
        } else if ("attr".equals(typeName)) {
          DeferredObserver reader = resChunk.getPackage();
          TypeChunk defaultChunk = findDefaultChunk(reader, resChunk.typeId);
          IntSparseArray keyValues = new IntSparseArray();
          int entryEvent = parser.eventType;

          do {
            if (entryEvent == XmlPullParser.START_TAG) {
              String key = parser.name;

              if (!"attr".equals(key)) {
                throw new ResourceParseException("No " + parser.name + ": " + describePosition(parser));
              }

              if (parser.attributeCount == 0 || !"name".equals(parser.getAttributeName(0))) {
                throw new ResourceParseException("No name attr: " + describePosition(parser));
              }

              String attrName = parser.getAttributeValue(0);
              // format, min, max and l10n are optional; each is null when absent.
              String formatName = parser.getAttributeValue((String)null, "format");
              String minAttr = parser.getAttributeValue((String)null, "min");
              String maxAttr = parser.getAttributeValue((String)null, "max");
              String l10nAttr = parser.getAttributeValue((String)null, "l10n");
              // Format names are split on "|". Unknown names add no bits; for example
              // "reference|color" gives flags 1 | 16 = 17.
              final String[] strings = formatName != null ? formatName.split("\\|") : null;
              int flags = 0;
              if (strings != null) {
                for (String item : strings) {
                  switch (item) {
                    case "string":
                      flags |= 2;
                      break;
                    case "dimension":
                      flags |= 64;
                      break;
                    case "float":
                      flags |= 32;
                      break;
                    case "reference":
                      flags |= 1;
                      break;
                    case "color":
                      flags |= 16;
                      break;
                    case "fraction":
                      flags |= 128;
                      break;
                    case "integer":
                      flags |= 4;
                      break;
                    case "boolean":
                      flags |= 8;
                  }
                }
              }

              int keyIndex = defaultChunk.indexOfKey(attrName);
              if (keyIndex == -1) {
                throw new ResourceParseException("Key '" + attrName + "' is not contains in default '" + defaultChunk.getTypeName() + "' chunk: " + describePosition(parser));
              }

              ResourceEntry currentDefaultEntry = defaultChunk.getEntry(keyIndex);
              IntSparseArray values = new IntSparseArray();
              boolean hasEnum = false;
              boolean hasFlag = false;
              // enum and flag names are resolved against the "id" type
              TypeChunk idChunk = findDefaultChunkByType(reader, "id");
              // The package id together with the id type id forms the keys of enum and flag items
              // below.
              int pkgId = reader.id;
              int typeId = idChunk.typeId;

              while(true) {
                int itemEvent = parser.next();
                if (itemEvent == XmlPullParser.END_DOCUMENT) {
                  break;
                }

                if (itemEvent == XmlPullParser.START_TAG) {
                  if ("enum".equals(parser.name)) {
                    // An enum item needs a name and a value, so fewer than two attributes are
                    // rejected.
                    if (parser.attributeCount < 2) {
                      throw new ResourceParseException("Attr count <2: " + describePosition(parser));
                    }

                    // An attribute may list enum items or flag items, but not both; the first kind
                    // seen locks out the other.
                    if (hasFlag) {
                      throw new ResourceParseException("Not enum: " + describePosition(parser));
                    }

                    // Enum and flag names must already exist as entries of the "id" type. Their
                    // position there becomes the entry part of the bag key.
                    int keyId = idChunk.indexOfKey(parser.getAttributeValue((String)null, "name"));
                    if (keyId < 0) {
                      throw new ResourceParseException("Not id: " + describePosition(parser));
                    }

                    hasEnum = true;
                    String value = parser.getAttributeValue((String)null, "value");
                    boolean isString = (flags & 2) != 0;
                    boolean isFloat = (flags & 32) != 0;
                    TypedEntry typedValue;

                    try {
                      typedValue = isString ? encodeDimension(value) : (isFloat ? encodeFloat(value) : encodeValue(value, reader, isString));
                    } catch (Exception e) {
                      throw new ResourceParseException(e.getMessage() + ":  " + describePosition(parser));
                    }

                    // For example, package 0x7f, id type 0x08 and key 5 give the bag key
                    // 0x7f080005 (assuming ResourceId.make packs the ids in that order).
                    int queryValue = ResourceId.make(pkgId, typeId, keyId);
                    values.put(queryValue, typedValue);
                  } else {
                    if (!"flag".equals(parser.name)) {
                      throw new ResourceParseException("Not " + parser.name + ": " + describePosition(parser));
                    }

                    if (parser.attributeCount < 2) {
                      throw new ResourceParseException("Attr count <2: " + describePosition(parser));
                    }

                    if (hasEnum) {
                      throw new ResourceParseException("Not flag: " + describePosition(parser));
                    }

                    int keyId = idChunk.indexOfKey(parser.getAttributeValue((String)null, "name"));
                    if (keyId < 0) {
                      throw new ResourceParseException("Not id: " + describePosition(parser));
                    }

                    hasFlag = true;
                    String value = parser.getAttributeValue((String)null, "value");
                    TypedEntry typedValue;

                    try {
                      // Flag values are typed by their text without pooling, so "0x4" becomes
                      // INT_HEX 4 and "4" INT_DEC 4.
                      typedValue = encodeValue(value, reader, false);
                    } catch (Exception e) {
                      throw new ResourceParseException(e.getMessage() + ":  " + describePosition(parser));
                    }

                    int queryValue = ResourceId.make(pkgId, typeId, keyId);
                    values.put(queryValue, typedValue);
                  }
                }

                // Stops at the end tag of this attr element; the outer loop then moves on to the
                // next attr.
                if (itemEvent == XmlPullParser.END_TAG && key.equals(parser.name)) {
                  break;
                }
              }

              // 0x10000 marks an enum attribute, 0x20000 a flags attribute
              int attrType = hasEnum ? 65536 : (hasFlag ? 131072 : 0);
              IntSparseArray bagValues = new IntSparseArray();
              int minValue;
              MultiStateHolder typeHolder = new MultiStateHolder(26, false);
              typeHolder.first = 8;
              typeHolder.setType(EntryType.INT_DEC);

              // & binds tighter than |, so this is attrType | (flags & 0xffff). An enum attribute
              // with format "integer" gets 0x10000 | 4 = 0x10004.
              typeHolder.third = attrType | flags & 0xffff;
              // bag keys: 0x01000000 type, 0x01000001 min, 0x01000002 max, 0x01000003 l10n
              bagValues.put(16777216, typeHolder.build());
              // min and max are decimal integers parsed with Integer.parseInt. A bad number raises
              // NumberFormatException directly, without position information.
              if (!TextUtils.isEmpty(minAttr)) {
                minValue = Integer.parseInt(minAttr);
                bagValues.put(16777217, new TypedEntry(8, EntryType.INT_DEC, minValue));
              }

              if (!TextUtils.isEmpty(maxAttr)) {
                minValue = Integer.parseInt(maxAttr);
                bagValues.put(16777218, new TypedEntry(8, EntryType.INT_DEC, minValue));
              }

              // Boolean.parseBoolean only accepts "true" (ignoring case), so any other non-empty
              // l10n value is stored as 0.
              if (!TextUtils.isEmpty(l10nAttr)){
                typeHolder = new MultiStateHolder(26, false);
                typeHolder.first = 8;
                typeHolder.setType(EntryType.INT_BOOLEAN);
                typeHolder.third = Boolean.parseBoolean(l10nAttr) ? 1 : 0;
                bagValues.put(16777219, typeHolder.build());
              }

              // Enum and flag items are copied after the fixed keys 0x01000000 to 0x01000003;
              // their keys are full resource ids and cannot collide with those.
              int count = values.size;
              for(int i = 0; i < count; ++i) {
                bagValues.put(values.keys[i], values.values[i]);
              }

              // The bag replaces queryText of a copy of the default entry, the same way arrays are
              // stored.
              FindReplaceState edit = currentDefaultEntry.toBuilder();
              edit.queryText = bagValues;
              keyValues.put(keyIndex, edit.build());
            }
            entryEvent = parser.next();
          } while(entryEvent != XmlPullParser.END_DOCUMENT);

          if (resChunk == defaultChunk && keyValues.size != resChunk.entries.size) {
            throw new IOException("Can't remove/add default entries ");
          }
          resChunk.setEntries(keyValues);
        } else if ("plurals".equals(typeName)) {
          DeferredObserver reader = resChunk.getPackage();
          TypeChunk defaultChunk = findDefaultChunk(reader, resChunk.typeId);
          IntSparseArray keyValues = new IntSparseArray();
          int entryEvent = parser.eventType;

          do {
            if (entryEvent == XmlPullParser.START_TAG) {
              String key = parser.name;
              if (!"plurals".equals(key)) {
                throw new ResourceParseException("No " + key + ": " + describePosition(parser));
              }

              if (parser.attributeCount == 0 || !"name".equals(parser.getAttributeName(0))) {
                throw new ResourceParseException("No name attr: " + describePosition(parser));
              }

              String attrName = parser.getAttributeValue(0);
              int keyIndex = defaultChunk.indexOfKey(attrName);
              if (keyIndex == -1) {
                throw new ResourceParseException("Key '" + attrName + "' is not contains in default '" + defaultChunk.getTypeName() + "' chunk: " + describePosition(parser));
              }

              // This loop needs an ArchiveObserver somewhere above the package. Without one,
              // parent ends as null and reading stringPool fails.
              ResourceEntry currentDefaultEntry = defaultChunk.getEntry(keyIndex);
              // walk up to the enclosing table to reach its global string pool
              DataBindingBase parent;
              for (parent = reader.parent; parent != null && !(parent instanceof ArchiveObserver); parent = parent.parent) {}
              ScrollChangeListener main = ((ArchiveObserver) parent).stringPool;
              IntSparseArray values = new IntSparseArray();

              while(true) {
                int itemEvent = parser.next();
                if (itemEvent == XmlPullParser.END_DOCUMENT) {
                  break;
                }

                if (itemEvent == XmlPullParser.START_TAG) {
                  if (!"item".equals(parser.name)) {
                    throw new ResourceParseException("Unknown item: " + describePosition(parser));
                  }

                  // quantity must be the first attribute of each item, in the same way name must
                  // be for the plurals element.
                  if (parser.attributeCount == 0 || !"quantity".equals(parser.getAttributeName(0))) {
                    throw new ResourceParseException("No quantity attr: " + describePosition(parser));
                  }

                  attrName = parser.getAttributeValue(0);
                  int qIndex = -1;

                  // For example, "one" is at index 2 and is keyed 16777220 + 2 = 0x01000006. A
                  // quantity not in quantityNames leaves qIndex at -1 and is rejected.
                  for(int q = 0; q < quantityNames.length; ++q) {
                    if (attrName.equals(quantityNames[q])) {
                      qIndex = 16777220 + q;
                      break;
                    }
                  }

                  if (qIndex < 0) {
                    throw new ResourceParseException("Unknown quantity " + attrName + ": " + describePosition(parser));
                  }

                  String itemText = parser.nextText();
                  TypedEntry typedValue;

                  try {
                    MultiStateHolder typeHolder = new MultiStateHolder(26, false);
                    typeHolder.first = 8;

                    typeHolder.setType(EntryType.STRING);
                    // Identical text reuses its existing pool index; new text is added at the end.
                    // Repeating a quantity within one plural puts its key a second time.
                    int idx = main.strings.indexOf(itemText);
                    if (idx == -1) {
                      main.strings.add(itemText);
                      idx = main.strings.size() - 1;
                    }

                    typeHolder.third = idx;
                    typedValue = typeHolder.build();
                  } catch (Exception e) {
                    throw new ResourceParseException(e.getMessage() + ":  " + describePosition(parser));
                  }

                  // The item value is a STRING whose data is the index into the global pool, which
                  // formatValue reads back via mirage.strings.
                  values.put(qIndex, typedValue);
                }

                if (itemEvent == XmlPullParser.END_TAG && key.equals(parser.name)) {
                  break;
                }
              }

              FindReplaceState edit = currentDefaultEntry.toBuilder();
              edit.queryText = values;
              keyValues.put(keyIndex, edit.build());
            }
            entryEvent = parser.next();
          } while(entryEvent != XmlPullParser.END_DOCUMENT);

          // The same rule as for arrays: the default configuration must keep its entry count.
          if (resChunk == defaultChunk && keyValues.size != resChunk.entries.size) {
            throw new IOException("Can't remove/add default entries ");
          }
          resChunk.setEntries(keyValues);
        } else if (!"color".equals(typeName) && !"menu".equals(typeName) && !"string".equals(typeName) && !"layout".equals(typeName) && !"anim".equals(typeName) && !"animator".equals(typeName) && !"xml".equals(typeName) && !"transition".equals(typeName) && !"raw".equals(typeName) && !"font".equals(typeName) && !"drawable".equals(typeName) && !"mipmap".equals(typeName)) {
          if (!"integer".equals(typeName) && !"bool".equals(typeName) && !"dimen".equals(typeName) && !"fraction".equals(typeName)) {
            continue;
          }

          // integer, bool, dimen and fraction values are typed by their text rather than pooled.
          parseSimpleEntries(parser, resChunk, typeName, false);
        } else {
          // For these types every value that does not start with "@" goes into the string pool, so
          // references are the only non-string values they can hold.
          parseSimpleEntries(parser, resChunk, typeName, true);
        }
      }
    } while(eventType != XmlPullParser.END_DOCUMENT);
  }

  /**
   * Parses a number with an optional unit suffix into complex dimension data. With no known suffix
   * the whole text must be a float, and the unit bits stay 0, which is px.
   */
  public static TypedEntry encodeDimension(String attrValue) {
    int unitIndex = -1;

    for(int i = 0; i < unitNames.length; ++i) {
      if (attrValue.endsWith(unitNames[i])) {
        unitIndex = i;
        break;
      }
    }

    int value;
    if (unitIndex >= 0) {
      // floatToComplex leaves the low 4 bits zero, so OR-ing the unit index in is lossless. For
      // example, "16dip" gives makeComplex(16, 0) = 0x1000, then 0x1000 | 1 = 0x1001.
      String num = attrValue.substring(0, attrValue.length() - unitNames[unitIndex].length());
      value = unitIndex | floatToComplex(Float.parseFloat(num));
    } else {
      value = floatToComplex(Float.parseFloat(attrValue));
    }
    MultiStateHolder typeHolder = new MultiStateHolder(26, false);
    typeHolder.first = 8;
    typeHolder.setType(EntryType.DIMENSION);
    typeHolder.third = value;
    TypedEntry typedValue = typeHolder.build();
    return typedValue;
  }
  /**
   * Stores the raw IEEE-754 bits of the float; for example, "1.5" is stored as 0x3fc00000.
   * formatValue turns the bits back into a float.
   */
  public static TypedEntry encodeFloat(String attrValue) {

      MultiStateHolder typeHolder = new MultiStateHolder(26, false);
      typeHolder.first = 8;
      typeHolder.setType(EntryType.FLOAT);
      typeHolder.third = Float.floatToIntBits(Float.parseFloat(attrValue));
      TypedEntry typedValue = typeHolder.build();

    return typedValue;
  }
  /**
   * Parses elements whose tag equals typeName and whose text is a single value, such as <dimen
   * name="x">4dp</dimen>. isString chooses between pooled strings and typed encoding in
   * encodeValue. It starts from the parser's current event and reads to END_DOCUMENT.
   */
  public static void parseSimpleEntries(PullParser parser, TypeChunk resChunk, String typeName, boolean isString) throws IOException {
    DeferredObserver reader = resChunk.getPackage();
    TypeChunk defaultChunk = findDefaultChunk(reader, resChunk.typeId);
    IntSparseArray currentValues = new IntSparseArray();

    for(int eventType = parser.eventType; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
      if (eventType == XmlPullParser.START_TAG) {
        if (!typeName.equals(parser.name)) {
          throw new ResourceParseException("No " + typeName + ": " + describePosition(parser));
        }

        if (parser.attributeCount == 0 || !"name".equals(parser.getAttributeName(0))) {
          throw new ResourceParseException("No name attr: " + describePosition(parser));
        }

        String attrName = parser.getAttributeValue(0);
        // The text is read before the key lookup, so an unknown name is reported with the parser
        // already past the element's text.
        String attrValue = parser.nextText();
        int keyIndex = defaultChunk.indexOfKey(attrName);
        if (keyIndex == -1) {
          throw new ResourceParseException("Key '" + attrName + "' is not contains in default '" + defaultChunk.getTypeName() + "' chunk: " + describePosition(parser));
        }

        ResourceEntry currentDefaultEntry = defaultChunk.getEntry(keyIndex);
        TypedEntry typedValue;
        try {

          typedValue = encodeValue(attrValue, reader, isString);
        } catch (Exception e) {

          throw new ResourceParseException(e.getMessage() + ":  " + describePosition(parser));
        }

        FindReplaceState edit = currentDefaultEntry.toBuilder();
        // A simple entry holds its value in state, while bag entries (arrays, attr, plurals) use
        // queryText.
        edit.state = typedValue;
        currentValues.put(keyIndex, edit.build());
      }
    }

    // The default configuration may not gain or lose entries; other configurations may hold a
    // subset.
    if (resChunk == defaultChunk && currentValues.size != resChunk.entries.size) {
      throw new IOException("Can't remove/add default entries ");
    }
    resChunk.setEntries(currentValues);
  }

  /**
   * Chooses an encoding from the shape of the text, checking in this order: pooled string (when
   * isString and not "@"), ?attr:, the @ forms, #colour, 0x hex, true/false, fraction, dimension,
   * float, and finally a decimal integer. The order matters: "50%" is a fraction before any unit
   * check, and under isString "?attr:..." stays a plain string.
   */
  public static TypedEntry encodeValue(String attrMixValue, DeferredObserver reader, boolean isString) {
    TypedEntry typedValue;
    MultiStateHolder typeHolder;
    if (isString && !attrMixValue.startsWith("@")) {
      typeHolder = new MultiStateHolder(26, false);
      typeHolder.first = 8;
      typeHolder.setType(EntryType.STRING);
      // walk up to the enclosing table to reach its global string pool
      DataBindingBase parent;
      // The same ArchiveObserver lookup as for plurals: without such an ancestor, parent is null
      // and reading stringPool fails.
      for (parent = reader.parent; parent != null && !(parent instanceof ArchiveObserver); parent = parent.parent) {}
      ArrayList stringPool = ((ArchiveObserver) parent).stringPool.strings;
      // Reuses the index of an identical string that is already pooled; otherwise adds the string
      // to the end of the pool.
      int index = stringPool.indexOf(attrMixValue);
      if (index == -1) {
        stringPool.add(attrMixValue);
        index = stringPool.size()-1;
      }
      typeHolder.third = index;
      typedValue = typeHolder.build();
      return typedValue;
    } else if (attrMixValue.startsWith("?attr:")) {
      // Reads the text after the first ':' as hexadecimal; "?attr:0101009b" gives 0x0101009b, the
      // same format formatValue prints.
      int attrResId = Integer.parseInt(attrMixValue.substring(attrMixValue.indexOf(':') + 1), 16);
      typeHolder = new MultiStateHolder(26, false);
      typeHolder.first = 8;
      typeHolder.setType(EntryType.ATTRIBUTE);
      typeHolder.third = attrResId;
      typedValue = typeHolder.build();
      return typedValue;
    } else if (attrMixValue.startsWith("@")) {
      // "@ref:XXXXXXXX" is read back from the hex after ':', matching the fallback text of
      // formatReference.
      if (attrMixValue.startsWith("@ref")) {
        int entryCode = Integer.parseInt(attrMixValue.substring(attrMixValue.indexOf(':') + 1), 16);
        typeHolder = new MultiStateHolder(26, false);
        typeHolder.first = 8;
        typeHolder.setType(EntryType.REFERENCE);
        typeHolder.third = entryCode;
        typedValue = typeHolder.build();
      } else if (attrMixValue.startsWith("@null")) {
        typeHolder = new MultiStateHolder(26, false);
        typeHolder.first = 8;
        typeHolder.setType(EntryType.NULL);
        typeHolder.third = 0;
        typedValue = typeHolder.build();
      } else if (attrMixValue.startsWith("@empty")) {
        typeHolder = new MultiStateHolder(26, false);
        typeHolder.first = 8;
        typeHolder.setType(EntryType.NULL);
        typeHolder.third = 1;
        typedValue = typeHolder.build();
      } else {
        // Any other reference must have the form @type/name, such as "@string/title". Text with no
        // '/' is rejected.
        int pathSeparatorIndex = attrMixValue.indexOf('/');
        if (pathSeparatorIndex == -1) {
          throw new IllegalStateException("Reference invalid");
        }

        String typeNamex = attrMixValue.substring(1, pathSeparatorIndex);
        String entryName = attrMixValue.substring(pathSeparatorIndex + 1);
        // The type is looked up by name in the same package, and the name must exist in that
        // type's default chunk.
        TypeChunk findedChunk = findDefaultChunkByType(reader, typeNamex);
        int findedKeyCode = findedChunk.indexOfKey(entryName);
        if (findedKeyCode < 0) {
          throw new IllegalStateException("unknown entry " + entryName);
        }

        typeHolder = new MultiStateHolder(26, false);
        typeHolder.first = 8;
        typeHolder.setType(EntryType.REFERENCE);
        // The reference id is made from this package's id, the found type id and the entry's key
        // index.
        typeHolder.third = ResourceId.make(reader.id, findedChunk.typeId, findedKeyCode);
        typedValue = typeHolder.build();
      }

      return typedValue;
    } else if (attrMixValue.startsWith("#")) {
      String value = attrMixValue.substring(1);
      int intColor;
      long longColor;

      // The colour format is chosen by the number of hex digits after '#': 8 (ARGB), 6 (RGB), 4
      // (short ARGB) or 3 (short RGB). Any other length throws.
      switch(value.length()) {
        case 8:
          typeHolder = new MultiStateHolder(26, false);
          typeHolder.first = 8;
          typeHolder.setType(EntryType.INT_COLOR_ARGB8);

          if (value.length() > 1 && value.charAt(0) == '+') {
            value = value.substring(1);
          }
          // Parsing as a long and then checking the low 32 bits accepts the whole unsigned range,
          // such as ffffffff, and rejects a leading minus sign, whose result does not survive the
          // mask.
          longColor = Long.parseLong(value, 16);
          if ((longColor & 0xffffffffL) != longColor) {
            throw new NumberFormatException("Input " + value + " in base " + 16 + " is not in the range of an unsigned integer");
          }
          typeHolder.third = (int) longColor;
          typedValue = typeHolder.build();
          break;
        case 6:
          typeHolder = new MultiStateHolder(26, false);
          typeHolder.first = 8;
          typeHolder.setType(EntryType.INT_COLOR_RGB8);

          if (value.length() > 1 && value.charAt(0) == '+') {
            value = value.substring(1);
          }
          longColor = Long.parseLong(value, 16);
          if ((longColor & 0xffffffffL) != longColor) {
            throw new NumberFormatException("Input " + value + " in base " + 16 + " is not in the range of an unsigned integer");
          }
          // Six-digit colours are made opaque; for example "#ff0000" is stored as 0xffff0000, and
          // formatValue drops the alpha byte again.
          typeHolder.third = 0xff000000 | (int) longColor;
          typedValue = typeHolder.build();
          break;
        case 4:
          int a = Character.digit(value.charAt(0), 16);
          int r = Character.digit(value.charAt(1), 16);
          int g = Character.digit(value.charAt(2), 16);
          int b = Character.digit(value.charAt(3), 16);
          // Each short-form digit fills both nibbles of its channel. formatValue reads back
          // only the high nibble of each byte. Example: "#f0a3" gives 0xff00aa33.
          intColor = (a * 0x11) << 24 | (r * 0x11) << 16 | (g * 0x11) << 8 | b * 0x11;
          typeHolder = new MultiStateHolder(26, false);
          typeHolder.first = 8;
          typeHolder.setType(EntryType.INT_COLOR_ARGB4);
          typeHolder.third = intColor;
          typedValue = typeHolder.build();
          break;
        case 3:
          int r1 = Character.digit(value.charAt(0), 16);
          int g1 = Character.digit(value.charAt(1), 16);
          int b1 = Character.digit(value.charAt(2), 16);
          // For example, "#f0a" gives 0xff000000 | 0xff0000 | 0x00 << 8 | 0xaa = 0xffff00aa.
          intColor = 0xff000000 | (r1 * 0x11) << 16 | (g1 * 0x11) << 8 | b1 * 0x11;
          typeHolder = new MultiStateHolder(26, false);
          typeHolder.first = 8;
          typeHolder.setType(EntryType.INT_COLOR_RGB4);
          typeHolder.third = intColor;
          typedValue = typeHolder.build();
          break;
        default:
          throw new IllegalArgumentException("Color format invalid");
      }

      return typedValue;
    } else if (attrMixValue.startsWith("0x")) {
      typeHolder = new MultiStateHolder(26, false);
      typeHolder.first = 8;
      typeHolder.setType(EntryType.INT_HEX);
      String value = attrMixValue.substring(2);
      if (value.length() > 1 && value.charAt(0) == '+') {
        value = value.substring(1);
      }
      // The same unsigned 32-bit parse as for colours; "0xffffffff" is stored as -1 and printed by
      // formatValue as 0xFFFFFFFF.
      long longColor = Long.parseLong(value, 16);
      if ((longColor & 0xffffffffL) != longColor) {
        throw new NumberFormatException("Input " + value + " in base " + 16 + " is not in the range of an unsigned integer");
      }
      typeHolder.third = (int) longColor;
      typedValue = typeHolder.build();
      return typedValue;
    } else if (attrMixValue.equals("true")) {
      typeHolder = new MultiStateHolder(26, false);
      typeHolder.first = 8;
      typeHolder.setType(EntryType.INT_BOOLEAN);
      // true is stored with all bits set (-1). formatValue treats any non-zero data as true.
      typeHolder.third = -1;
      typedValue = typeHolder.build();
      return typedValue;
    } else if (attrMixValue.equals("false")) {
      typeHolder = new MultiStateHolder(26, false);
      typeHolder.first = 8;
      typeHolder.setType(EntryType.INT_BOOLEAN);
      typeHolder.third = 0;
      typedValue = typeHolder.build();
      return typedValue;
    } else {
      int fractionUnitsIndex = -1;

      for(int i = 0; i < fractionUnits.length; ++i) {
        if (attrMixValue.endsWith(fractionUnits[i])) {
          fractionUnitsIndex = i;
          break;
        }
      }

      int lastIndex;
      // For example, "50%": the text before '%' is 50, divided by 100 gives 0.5, and
      // floatToComplex gives 0x40000030 with unit 0. formatValue turns this back into "50.0%".
      if (fractionUnitsIndex != -1) {
        lastIndex = attrMixValue.indexOf('%');
        String num = attrMixValue.substring(0, lastIndex);
        int data = floatToComplex(Float.parseFloat(num) / 100.0f);
        typeHolder = new MultiStateHolder(26, false);
        typeHolder.first = 8;
        typeHolder.setType(EntryType.FRACTION);
        typeHolder.third = fractionUnitsIndex | data;
        return typeHolder.build();

      } else {

        lastIndex = -1;

        for(int i = 0; i < unitNames.length; ++i) {
          if (attrMixValue.endsWith(unitNames[i])) {
            lastIndex = i;
            break;
          }
        }

        // A dimension suffix sends the whole text to encodeDimension, which matches the same
        // suffix again.
        if (lastIndex != -1) {
          return encodeDimension(attrMixValue);

        } else {

          int subIndex = attrMixValue.indexOf('.');
          TypedEntry v1;
          // Any '.' makes the value a float; "2.0" is FLOAT, not INT_DEC.
          if (subIndex != -1) {
            return encodeFloat(attrMixValue);
          }

          typeHolder = new MultiStateHolder(26, false);
          typeHolder.first = 8;
          typeHolder.setType(EntryType.INT_DEC);
          // What is left must be a signed decimal int; "-5" is stored as -5, and text such as
          // "1e5" throws NumberFormatException.
          typeHolder.third = Integer.parseInt(attrMixValue);
          v1 = typeHolder.build();
          return v1;
        }
      }
    }
  }

  /**
   * Packs a signed 24-bit mantissa into bits 8-31 and the radix into bits 4-5, leaving bits 0-3
   * for a unit. Masking with 0xFFFFFF before the shift keeps the sign in bit 31, so (data & -256)
   * reads back negative values correctly. Example: makeComplex(49152, 2) = 0xC00020.
   */
  public static int makeComplex(int mantissa, int radix) {
    if (mantissa >= -8388608 && mantissa < 8388608) {
      if (radix >= 0 && radix <= 3) {
        // 24-bit mantissa in the high bits, radix at bits 4-5
        return (mantissa & 16777215) << 8 | radix << 4;
      } else {
        throw new IllegalArgumentException("Invalid radix: " + radix);
      }
    } else {
      throw new IllegalArgumentException("Magnitude of mantissa is too large: " + mantissa);
    }
  }

  /**
   * Parser position as "(line,column)", added to each parse error.
   */
  public static String describePosition(PullParser parser) {
    return "(" + parser.line + "," + parser.column + ")";
  }

  public static String formatReference(ArchiveObserver archive, int data) {
    if (data == 0) {
      return "@null";
    } else {
      ResourceId id = ResourceId.fromInt(data);
      int packageId = id.packageId;
      String rt = null;
      // Finds the package whose id matches the id's package byte; chunk stays null if none does.
      Iterator iterator = archive.packages.values().iterator();

      DeferredObserver chunk;
      while(true) {
        if (!iterator.hasNext()) {
          chunk = null;
          break;
        }

        chunk = (DeferredObserver)iterator.next();
        if (chunk.id == packageId) {
          break;
        }
      }

      if (chunk != null) {
        // Only the first chunk listed for the type is asked for the entry's name.
        Iterator typeIterator = chunk.getTypeChunks(id.typeId).iterator();

        TypeChunk typeChunk1;
        if (typeIterator.hasNext()) {
          typeChunk1 = (TypeChunk)typeIterator.next();
        } else {
          typeChunk1 = null;
        }

        if (typeChunk1 != null) {
          ResourceEntry entry = typeChunk1.getEntry(id.entryId);
          if (entry != null) {
            rt = "@" + typeChunk1.getTypeName() + "/" + entry.getName();
          }
        }
      }
      if (rt == null) {
        // Eight lowercase hex digits, such as "@ref:7f010002", which the @ref branch of
        // encodeValue parses back.
        return String.format("@ref:%08x", data);
      } else {
        return rt;
      }
    }
  }

  /**
   * Turns a typed value into the text encodeValue reads, using archive for reference names and
   * mirage's string list for STRING data. Types not listed give null.
   */
  public static String formatValue(ArchiveObserver archive, ScrollChangeListener mirage, TypedEntry typedValue) {
    String vs;
    switch(typedValue.type) {
      case REFERENCE:
        vs = formatReference(archive, typedValue.data);
        break;
      case ATTRIBUTE:
        vs = String.format("?attr:%08x", typedValue.data);
        break;
      case STRING:
        vs = (String)mirage.strings.get(typedValue.data);
        break;
      case FLOAT:
        vs = Float.toString(Float.intBitsToFloat(typedValue.data));
        break;
      case DIMENSION:
        // For example, data 0x1001: 0x1000 * 2^-8 = 16.0 with unit index 1 gives "16.0dip".
        vs = (typedValue.data & -256) * floatScales[typedValue.data >> 4 & 3] + unitNames[typedValue.data & 15];
        break;
      case FRACTION:
        // For example, data 0x40000030: 0x40000000 * 2^-31 = 0.5, times 100 gives "50.0%".
        vs = (typedValue.data & -256) * floatScales[typedValue.data >> 4 & 3] * 100.0F + fractionUnits[typedValue.data & 15];
        break;
      case INT_HEX:
        vs = String.format("0x%08X", typedValue.data);
        break;
      case INT_DEC:
        vs = Integer.toString(typedValue.data);
        break;
      case INT_BOOLEAN:
        vs = typedValue.data != 0 ? "true" : "false";
        break;
      case INT_COLOR_ARGB8:
        vs = "#" + String.format("%08x", typedValue.data);
        break;
      case INT_COLOR_RGB8:
        // Drops the first two hex digits (the alpha byte that encodeValue set to ff) to give back
        // six digits.
        vs = "#" + String.format("%08x", typedValue.data).substring(2);
        break;
      case INT_COLOR_ARGB4: {
        String hex = String.format("%08x", typedValue.data);
        vs = "#" + hex.charAt(0) + hex.charAt(2) + hex.charAt(4) + hex.charAt(6);
        break;
      }
      case INT_COLOR_RGB4: {
        String hex = String.format("%08x", typedValue.data);
        vs = "#" + hex.charAt(2) + hex.charAt(4) + hex.charAt(6);
        break;
      }
      case NULL:
        vs = typedValue.data == 0 ? "@null" : "@empty";
        break;
      default:
        vs = null;
    }
    return vs;
  }

  /**
   * Converts a float to complex data, choosing the finest radix whose range holds the value. Whole
   * numbers use radix 0 with the value itself as the mantissa. The bounds check rejects values
   * outside the 24-bit mantissa range before any scaling.
   */
  public static int floatToComplex(float value) {
    if (value < -8388608.0f || value >= 8388607.5f) {
      throw new IllegalArgumentException("Magnitude of the value is too large: " + value);
    }

    // Whole numbers are exact at radix 0; for example, 16.0 gives makeComplex(16, 0) = 0x1000.
    int intPart = (int) value;
    if (value == (float) intPart) {
      return makeComplex(intPart, 0);
    }

    float absValue = Math.abs(value);
    int radix;
    int mantissa;

    try {
      // The smaller the magnitude, the more fraction bits: radix 3 keeps 23 bits, 2 keeps 15 and 1
      // keeps 7. For example, 1.5 is below 256, so radix 2 and round(1.5 * 32768) = 49152 give
      // 0xC00020.
      if (absValue < 1) {
        radix = 3;
        mantissa = Math.round(value * (1 << 23));
      } else if (absValue < 256) {
        radix = 2;
        mantissa = Math.round(value * (1 << 15));
      } else if (absValue < 65536) {
        radix = 1;
        mantissa = Math.round(value * (1 << 7));
      } else {
        radix = 0;
        mantissa = Math.round(value);
      }

      return makeComplex(mantissa, radix);
    } catch (IllegalArgumentException e) {

      throw new IllegalArgumentException("Unable to convert value to complex: " + value, e);
    }
  }
}

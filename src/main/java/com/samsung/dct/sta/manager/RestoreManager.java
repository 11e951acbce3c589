/*
 * Lifecycle shared by the restore managers: initManager and deinitManager bracket their use,
 * onBackup and onRestore do the work, and onInstall is a further hook. Here the media and theme
 * managers throw UnsupportedOperationException for hooks they lack, while FileRestoreManager
 * leaves onInstall empty.
 */
package com.samsung.dct.sta.manager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.stream.NodeException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public interface RestoreManager {
    void initManager();

    void onRestore() throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException, ParseException, ParserConfigurationException,
            XMLStreamException, ConvertException, PersistenceException, NodeException,
            SAXException, XmlPullParserException;

    void onBackup();

    void onInstall();

    void deinitManager();
}

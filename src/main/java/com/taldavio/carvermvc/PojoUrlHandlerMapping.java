/*
 * Extends Spring's SimpleUrlHandlerMapping so that every configured command class gets a view
 * controller and a form controller, built once at context start-up. It first logs the version read
 * from the manifest beside this class. Then, for each class name, it loads the class, adds a
 * searchable property editor when the static getSearchableKey returns a key, and registers both
 * controllers under URLs derived from the bean name. The controllers are kept in maps keyed by
 * class, which getFormController and getViewController read. The dao and commands must be set
 * before start-up, since the loop reads both.
 */
package com.taldavio.carvermvc;

import com.taldavio.carvermvc.editors.SearchablePropertyEditor;
import com.taldavio.carvermvc.model.MVCDao;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.jar.Manifest;

import org.springframework.beans.BeansException;
import org.springframework.beans.InvalidPropertyException;
import org.springframework.web.servlet.handler.SimpleUrlHandlerMapping;

public class PojoUrlHandlerMapping extends SimpleUrlHandlerMapping {
  public static final String URL_POSTFIX = ".html";

  static final String FORM = "Form";
  static final String FORM_URL = FORM + URL_POSTFIX;
  static final String VIEW = "View";
  static final String VIEW_URL = VIEW + URL_POSTFIX;

  // Required properties
  private MVCDao dao;
  private Set commands;

  private String encoding = "UTF-8";
  // Property editors for searchable beans
  private List searchablePropertyEditors = new ArrayList();

  // obtain map between bean class and formControllers in init
  private HashMap formControllerMap = new HashMap();
  // obtain map between bean class and viewControllers in init
  private HashMap viewControllerMap = new HashMap();

  public void initApplicationContext() throws BeansException {
    // Stays "na" when the manifest URL can't be opened or read, because the IOException is
    // swallowed.
    String version = "na";
    try {
      String className = this.getClass().getName();
      className = className.substring(className.lastIndexOf('.') + 1);
      String classFileName = className + ".class";
      String classFilePath = this.getClass().getPackage().toString().replace('.', '/') + "/" + className;
      String pathToThisClass = this.getClass().getResource(classFileName).toString();
      // The +2 balances the eight-character "package " prefix of Package.toString against the
      // six-character ".class" suffix, when toString gives just "package " plus the name. So the
      // subtraction strips "/com/taldavio/carvermvc/PojoUrlHandlerMapping.class" and leaves the
      // jar or classes root.
      String pathToManifest = pathToThisClass.substring(0, pathToThisClass.length() + 2 - new StringBuffer("/")
 .append(classFilePath).toString().length())
 + "/META-INF/MANIFEST.MF";
      InputStream manifestStream = new URL(pathToManifest).openStream();
      try {
        Manifest manifest = new Manifest(manifestStream);
        version = manifest.getMainAttributes().getValue("Implementation-Version");
      }
      finally {
        manifestStream.close();
      }

    }
    catch (IOException e) {
    }
    logger.info("CarverMVC (" + version + ") controllers starting ...");

    // Lets the superclass register any configured URL mappings before the per-command handlers are
    // added.
    super.initApplicationContext();

    // for all pojos create view and form controllers
    Iterator iter = commands.iterator();
    while (iter.hasNext()) {
      String className = (String)iter.next();
      // For example "com.x.Contact" gives "contact", so the URLs are "/contactView.html" and
      // "/contactForm.html".
      String beanName = getBeanName(className);

      // create class
      Class beanClass;
      try {
        beanClass = Class.forName(className);
      }
      catch (ClassNotFoundException ex) {
        // An unknown class name aborts start-up rather than skipping the command.
        throw new InvalidPropertyException(this.getClass(), "pojos", "Class not found", ex);
      }

      // check for searchable beans
      try {
        // Null arguments mean no parameters and a static call; any failure, such as a missing or
        // non-static method, or a null key just leaves the class without an editor.
        Method method = beanClass.getMethod(IManagedCommandMethodNames.GET_SEARCHABLE_KEY_METHOD_NAME, null);
        String key = (String)method.invoke(null, null);
        if (key != null) {
          searchablePropertyEditors.add(new SearchablePropertyEditor(dao, beanClass, key));
        }
      }
      catch (Exception ex) {
        // object may not contain a searchable key
      }

      // create view controller
      PojoViewController viewController = new PojoViewController(this);
      viewController.setDao(dao);
      viewController.setBeanName(beanName);
      viewController.setBeanView(beanName + VIEW);
      viewController.setBeanClass(beanClass);
      // Spring then handles requests from one session to this controller one at a time.
      viewController.setSynchronizeOnSession(true);
      viewController.setApplicationContext(getApplicationContext());
      viewController.setServletContext(getServletContext());
      this.viewControllerMap.put(beanClass, viewController);
      registerHandler("/" + beanName + VIEW_URL, viewController);

      // create form controller
      PojoFormController formController = new PojoFormController(this);
      formController.setDao(dao);
      formController.setBeanName(beanName);
      // After a successful submit the form returns to the list view, "contactView".
      formController.setSuccessView(beanName + VIEW);
      formController.setBeanView(beanName + FORM);
      formController.setBeanClass(beanClass);
      formController.setSynchronizeOnSession(true);
      formController.setApplicationContext(getApplicationContext());
      formController.setServletContext(getServletContext());
      this.formControllerMap.put(beanClass, formController);
      registerHandler("/" + beanName + FORM_URL, formController);
    }
    logger.info("CarverMVC (" + version + ") controllers started.");
  }

  /**
   * The MVCDao which will be used by all the controllers.
   */
  public void setMVCDao(MVCDao pojoDao) {
    dao = pojoDao;
  }

  /**
   * Alias of setCommands; each element must be a fully qualified class name String, or the cast in
   * the start-up loop fails.
   */
  public void setPojos(Set pojos) {
    setCommands(pojos);
  }
  
  public void setCommands(Set commands) {
    this.commands = commands;
  }

  public List getSearchablePropertyEditors() {
    return this.searchablePropertyEditors;
  }

  public PojoFormController getFormController(Class beanClass) {
    return (PojoFormController)formControllerMap.get(beanClass);
  }

  public PojoViewController getViewController(Class beanClass) {
    return (PojoViewController)viewControllerMap.get(beanClass);
  }

  public static String getBeanName(String name) {
    // Keeps only the text after the last dot, or the whole name if there is none, and lowercases
    // its first character. An empty name stays empty.
    StringBuffer buf = new StringBuffer(name.substring(name.lastIndexOf('.') + 1));
    if (buf.length() > 0) {
      buf.setCharAt(0, Character.toLowerCase(buf.charAt(0)));
    }
    return buf.toString();
  }

  public String getEncoding() {
    return encoding;
  }

  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }
}

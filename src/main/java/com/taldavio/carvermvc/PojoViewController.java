package com.taldavio.carvermvc;

import com.taldavio.carvermvc.model.MVCDao;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * Each PojoViewController lists the pojos of one type.
 */
public class PojoViewController extends AbstractController implements PojoController {

  /**
   * The model key of the listed objects.
   */
  public static final String LIST_MODEL_NAME = "listMVC";

  private MVCDao dao;
  private final PojoUrlHandlerMapping pojoUrlHandlerMapping;
  private Class beanClass;
  private String beanName;
  private String beanView;

  PojoViewController(PojoUrlHandlerMapping pum) {
    pojoUrlHandlerMapping = pum;
  }

  /**
   * The list comes from the static getObjectList(MVCDao) of the bean class when that gives a list,
   * otherwise from the dao with the static getCriteria and getOrder of the bean class.
   */
  protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
    List list = (List)invokeStatic(IManagedCommandMethodNames.GET_OBJECT_LIST_METHOD_NAME, new Class[] {MVCDao.class}, new Object[] {dao});
    if (list == null) {
      list = dao.find(beanClass, invokeStatic(IManagedCommandMethodNames.GET_CRITERIA_METHOD_NAME, null, null),
          invokeStatic(IManagedCommandMethodNames.GET_ORDER_METHOD_NAME, null, null));
    }
    String message = ServletRequestUtils.getStringParameter(request, PojoFormController.MESSAGE_PARAMETER_NAME, "");
    message = new String(message.getBytes(), pojoUrlHandlerMapping.getEncoding());
    return new ModelAndView(beanView, LIST_MODEL_NAME, list).addObject(PojoFormController.MESSAGE_PARAMETER_NAME, message);
  }

  /**
   * Null for a bean class without the static method.
   */
  private Object invokeStatic(String methodName, Class[] parameterTypes, Object[] args) throws Exception {
    try {
      return PojoUtil.invoke(beanClass.getMethod(methodName, parameterTypes), null, args);
    }
    catch (NoSuchMethodException e) {
      return null;
    }
  }

  public Class getBeanClass() {
    return beanClass;
  }

  void setBeanClass(Class beanClass) {
    this.beanClass = beanClass;
  }

  public String getBeanName() {
    return beanName;
  }

  public void setBeanName(String beanName) {
    this.beanName = beanName;
  }

  public String getBeanView() {
    return beanView;
  }

  public void setBeanView(String beanView) {
    this.beanView = beanView;
  }

  public MVCDao getDao() {
    return dao;
  }

  public void setDao(MVCDao dao) {
    this.dao = dao;
  }

  public PojoUrlHandlerMapping getPojoUrlHandlerMapping() {
    return pojoUrlHandlerMapping;
  }
}

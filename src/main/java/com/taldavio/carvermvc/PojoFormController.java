/*
 * Serves the edit form for one command class. It finds optional hook methods and constructors on
 * that class by reflection and calls them to load, build, reattach, store, delete and run actions
 * on objects, falling back to the MVCDao when a hook is absent. Form objects, new/persistent flags
 * and embedded-view state live in the HTTP session under names prefixed by the command class name;
 * formBackingObject writes them and the submit paths read them. A request enters
 * handleRequestInternal, which handles cancel itself and otherwise runs the Spring form workflow.
 * Embedded-view posts are then sent to treatEmbeddedView, and action and save posts go to
 * onSubmit, each ending in a redirect. setBeanClass must run before any request, because it sets
 * the command class that every attribute name is built from and caches the hooks.
 */
package com.taldavio.carvermvc;

import com.taldavio.carvermvc.decorators.DateColumnDecorator;
import com.taldavio.carvermvc.editors.CustomDecimalNumberEditor;
import com.taldavio.carvermvc.editors.SearchableClassHolder;
import com.taldavio.carvermvc.editors.SearchablePropertyEditor;
import com.taldavio.carvermvc.model.IMVCDaoContainer;
import com.taldavio.carvermvc.model.MVCDao;
import com.taldavio.carvermvc.views.DownloadFileView;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.displaytag.model.Row;
import org.displaytag.model.TableModel;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.core.CollectionFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.validation.BindException;
import org.springframework.validation.DataBinder;
import org.springframework.validation.Validator;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.view.RedirectView;
import org.springframework.web.util.WebUtils;

/**
 * Each PojoFormController manages the (web) access to one type of pojos.
 * 
 */
public class PojoFormController extends SimpleFormController implements PojoController
{
    private final static Logger logger = Logger.getLogger(PojoFormController.class);

    /**
     * Presence of this parameter marks a save post; without it onSubmit treats the post as an
     * action, and internalSuppressValidation may skip validation.
     */
    public static final String SAVE_POST_PARAMETER_NAME = "saveMVC";
    /**
     * Presence of this parameter makes handleRequestInternal drop the session object and redirect
     * without binding or validating anything.
     */
    public static final String CANCEL_POST_PARAMETER_NAME = "cancelMVC";
    /**
     * Parameter names starting with this prefix name an action; performAction strips the prefix
     * (and the optional infix) to get the action name, e.g. "actionMVC-recalc" gives "recalc" and
     * "actionMVC-_NOVALIDATE_recalc" also gives "recalc" but with validation skipped.
     */
    public static final String ACTION_POST_PARAMETER_PREFIX = "actionMVC-";
    public static final String ACTION_POST_PARAMETER_NOVALIDATE_INFIX = "_NOVALIDATE_";
    /**
     * Parameters with this prefix are copied, last value only, into the model of every response
     * built by handleRequestInternal.
     */
    public static final String JAVASCRIPT_PASSTHRU_PARAMETER_PREFIX = "jspassthruMVC-";
    /**
     * An action parameter carrying this exact value skips validation for that post.
     */
    public static final String ACTION_ONCHANGE_POST_PARAMETER_VALUE = "@@@onchange@@@";
    /**
     * Row index, within the current page of an embedded table, of the line chosen for editing or
     * for an action.
     */
    public static final String VIEW_INDEX_POST_PARAMETER_NAME = "viewindexMVC";
    /**
     * Presence of this parameter, whatever its value, marks an embedded-view post; the value is
     * the collection property's name.
     */
    public static final String EMBEDDED_VIEW_COLLECTION_PROPERTY_POST_PARAMETER_NAME = "embeddedviewcollectionpropertyMVC";
    /**
     * Row index, within the current page of an embedded table, of the line to delete.
     */
    public static final String DELETE_LINE_ID_POST_PARAMETER_NAME = "deleteLineIdMVC";
    public static final String SWNEW_PARAMETER_NAME = "swnew";
    /**
     * Numeric id of an existing object to load when the session holds none.
     */
    public static final String REQUEST_ID_PARAMETER_NAME = "idMVC";
    public static final String MESSAGE_PARAMETER_NAME = "message";
    /**
     * Session map from collection property name to the display TableModel whose page rows are
     * indexed by the view and delete parameters.
     */
    public static final String EMBEDDED_VIEW_FULL_LIST_ATTRIBUTE_NAME = "embeddedviewfulllistMVC";
    /**
     * Session map from collection property name to the Collection that is modified and handed back
     * to the parent's setter.
     */
    public static final String EMBEDDED_VIEW_COLLECTION_ATTRIBUTE_NAME = "embeddedviewcollectionMVC";
    /**
     * Session map from collection property name to the form view name of the child form for that
     * collection.
     */
    public static final String EMBEDDED_VIEW_FORM_VIEW_NAME_ATTRIBUTE_NAME = "embeddedviewformviewnameMVC";
    /**
     * Used unprefixed as the shared slot where a parent form publishes an EmbeddedViewInfo for its
     * child, and prefixed through getAttributeCollectionName as each controller's own copy.
     */
    public static final String EMBEDDED_VIEW_COLLECTION_INFO_ATTRIBUTE_NAME = "embeddedviewcollectioninfoMVC";
    public static final String EMBEDDED_VIEW_FORM_VIEW_NAME_PROPERTY_NAME = "embeddedviewformviewnameMVC";
    public static final String EMBEDDED_VIEW_COLLECTION_PROPERTY_PROPERTY_NAME = "embeddedviewcollectionpropertyMVC";
    public static final String ID_PROPERTY_PROPERTY_NAME = "idpropertyMVC";
    public static final String IS_EMBEDDED_PROPERTY_NAME = "isembeddedMVC";
    public static final String ADD_LINK_PROPERTY_NAME = "addLinkMVC";
    public static final String ADD_LINK_URL_PROPERTY_NAME = "addLinkURLMVC";
    public static final String ACTION_CONFIRMATION_PROPERTY_NAME_PREFIX = "actionConfirmationMVC";
    /**
     * Separator between the command class name and the attribute suffix, e.g.
     * "com.x.Order:MVC-FORM:beanMVC".
     */
    static private final String ATTRIBUTE_PREFIX_IDENTIFIER = ":MVC-FORM:";
    static final private String BEAN_ATTRIBUTE_NAME = "beanMVC";
    static final private String SWPERSISTENT_ATTRIBUTE_NAME = "swpersistentMVC";
    static final private String SWNEW_ATTRIBUTE_NAME = "swnewMVC";

    /**
     * State carried in the session between a parent form and the child form that edits one element
     * of the parent's collection property.
     */
    static private class EmbeddedViewInfo implements Serializable
    {
        private static final long serialVersionUID = 3400877793487098384L;
        /**
         * Form view to return to when the child saves or cancels; those paths null it so the same
         * info is not taken again as an open embedded view.
         */
        String parentViewName;
        String collectionPropertyName;
        /**
         * Element being edited; null means a new element, which formBackingObject then creates.
         */
        Object object;
        /**
         * True when formBackingObject created the element, so a save appends it to the collection
         * instead of only writing the collection back.
         */
        boolean newObject;
        Object parent;
        /**
         * Parent's persistent and new flags, restored into the session when the parent form is
         * rebuilt.
         */
        boolean persistentParent;
        boolean newParent;
        /**
         * treatEmbeddedView sets at most one of these: a two-argument write method taking the
         * collection and the element, or else the plain one-argument write method.
         */
        Method setter, setterWithModifiedObject;
        /**
         * Used to put the parent back under the parent controller's own bean attribute name.
         */
        PojoFormController formControllerParent;
    }

    private MVCDao dao;
    /**
     * Provides the global searchable property editors and the character encoding used for
     * redirects and messages.
     */
    private final PojoUrlHandlerMapping pojoUrlHandlerMapping;
    /**
     * Hooks cached by setBeanClass; each stays null when the command class lacks it, and the
     * matching DAO fallback is then used.
     */
    private Method getObjectMethod;
    private Method storeObjectMethod;
    private Method getSearchableClassHolderMethod;
    private Method reattachObjectMethod;
    private Method setParentMethod;
    private Method getSuccessViewMethod;
    private Method performActionMethod;
    private Method registerEditorsMethod;
    private Method afterGettingObjectMethod;
    /**
     * daoIdMapConstructor is preferred for loading by id; for creating new objects the (dao,
     * parameters) constructor is tried before the no-argument one.
     */
    private Constructor noArgConstructor, daoMapConstructor, daoIdMapConstructor;
    private String beanName;
    private String beanView;

    /**
     * Session form mode makes Spring keep the command in the session between showing the form and
     * the submission, which is when currentFormObject runs.
     */
    PojoFormController(PojoUrlHandlerMapping pum)
    {
        pojoUrlHandlerMapping = pum;
        super.setSessionForm(true);
    }

    /**
     * Suffix shared by every controller's bean attribute, so removeOtherAttributeBeanNames can
     * find bean attributes of other command classes.
     */
    public static String getAttributeBeanNameSuffix()
    {
        return ATTRIBUTE_PREFIX_IDENTIFIER + BEAN_ATTRIBUTE_NAME;
    }

    public Class getBeanClass()
    {
        return super.getCommandClass();
    }

    public String getBeanName()
    {
        return beanName;
    }

    public String getBeanView()
    {
        return beanView;
    }

    public MVCDao getDao()
    {
        return dao;
    }

    public PojoUrlHandlerMapping getPojoUrlHandlerMapping()
    {
        return pojoUrlHandlerMapping;
    }

    /**
     * Finds this controller's own EmbeddedViewInfo and delegates; without one the object goes
     * under the bean attribute, with one it becomes the info's element and the info is published
     * under the shared key.
     */
    public void saveObjectReference(HttpSession session, Object object)
    {
        EmbeddedViewInfo collectionInfo = (EmbeddedViewInfo) session.getAttribute(getAttributeCollectionName());
        saveObjectReference(session, object, collectionInfo);
    }

    public void setBeanName(String beanName)
    {
        this.beanName = beanName;
    }

    public void setBeanView(String beanView)
    {
        this.beanView = beanView;
    }

    public void setDao(MVCDao dao)
    {
        this.dao = dao;
    }

    /**
     * Spring passes the command kept in the session; it is reattached to the persistence layer
     * through the hook or the DAO before the request is bound onto it.
     */
    @Override
    protected Object currentFormObject(HttpServletRequest request, Object sessionFormObject) throws Exception
    {
        HttpSession session = request.getSession();
        reattachObject(sessionFormObject, session);
        return sessionFormObject;
    }

    /**
     * Picks the object to edit in this order: one already in the session under the bean attribute,
     * one loaded by idMVC, an element from an EmbeddedViewInfo published by a parent, the parent
     * restored from this controller's own info when a child returns, or else a new instance. It
     * then injects the DAO, the parent and the afterGettingObject hook, and records the flags.
     */
    @Override
    protected Object formBackingObject(HttpServletRequest request) throws Exception
    {
        Boolean swPersistent = Boolean.FALSE;
        Boolean swNew = Boolean.FALSE;
        HttpSession session = request.getSession();
        Class commandClass = getCommandClass();
        Object object = null;
        EmbeddedViewInfo collectionInfo;
        Object parent = null;
        // Every attribute ending in the shared bean suffix other than this controller's own is
        // dropped, so opening this form discards other classes' pending objects.
        removeOtherAttributeBeanNames(session); // Quito los valores de otros wizards

        // Only swNew is read back from the session here; swPersistent starts FALSE and becomes
        // TRUE only on the id-loading or parent-restoring paths below.
        Object swnewAttr = session.getAttribute(getAttributePrefix() + SWNEW_ATTRIBUTE_NAME);
        if (swnewAttr instanceof Boolean)
        {
            swNew = (Boolean) swnewAttr;
        }
        // When the session already holds the object, none of the loading or creation below runs.
        object = session.getAttribute(getAttributeBeanName());
        if (logger.isDebugEnabled())
        {
            logger.debug("formBackingObject(HttpServletRequest) - despr\u00E9s de getAttributeBeanName *** 1 *** - object=" + object);
        }
        if (object == null)
        {
            // Returns null when the parameter is absent; Spring throws
            // ServletRequestBindingException when it is present but not a number.
            Long id = ServletRequestUtils.getLongParameter(request, REQUEST_ID_PARAMETER_NAME);
            if (id != null)
            {
                // Loading a top-level object by id clears embedded-view maps left by earlier
                // forms.
                removeEmbeddedViewsSessionAttributes(request);
                // The constructor wins over the getObject hook, which is invoked with a null
                // target and so must be static; dao.get is the last resort.
                if (daoIdMapConstructor != null)
                {
                    object = PojoUtil.newInstance(daoIdMapConstructor, new Object[] { dao, id,
                        request.getParameterMap() });
                }
                else if (getObjectMethod != null)
                {
                    object = PojoUtil.invoke(getObjectMethod, null, new Object[] { dao, id,
                        request.getParameterMap() });
                }
                else
                {
                    object = dao.get(commandClass, id);
                }
                // Only an object actually found counts as persistent; a null result falls through
                // to creation below, where swNew becomes TRUE.
                if (object != null)
                {
                    swPersistent = Boolean.TRUE;
                    swNew = Boolean.FALSE;
                }
                if (logger.isDebugEnabled())
                {
                    logger.debug("formBackingObject(HttpServletRequest) - quan id != null *** 2 *** - object=" + object);
                }
            }
            else
            {
                collectionInfo = (EmbeddedViewInfo) session.getAttribute(EMBEDDED_VIEW_COLLECTION_INFO_ATTRIBUTE_NAME);
                if (logger.isDebugEnabled())
                {
                    logger.debug("formBackingObject(HttpServletRequest) - despr\u00E9s de session.getAttribute(EMBEDDED_VIEW_COLLECTION_INFO_ATTRIBUTE_NAME) *** 3 *** - EmbeddedViewInfo collectionInfo="
                        + collectionInfo);
                }
                if (collectionInfo != null)
                { // Caso de una vista embebida existente
                    // The published info is used only while its parent view is set and its element
                    // is null or exactly of this command class (getClass equality, so a subclass
                    // does not match); otherwise a new object is created below.
                    if (collectionInfo.parentViewName != null && (collectionInfo.object == null || collectionInfo.object.getClass().equals(commandClass)))
                    { // Caso de una vista embebida existente
                        // The info is copied under this controller's prefixed key so save or
                        // cancel can find the way back, and the parent is put back under the
                        // parent controller's bean attribute so the parent form finds it on
                        // return.
                        session.setAttribute(getAttributeCollectionName(), collectionInfo);
                        session.setAttribute(collectionInfo.formControllerParent.getAttributeBeanName(),
                            collectionInfo.parent);
                        object = collectionInfo.object;
                        if (logger.isDebugEnabled())
                        {
                            logger.debug("formBackingObject(HttpServletRequest) - quan collectionInfo != null *** 4 *** - object="
                                + object);
                        }
                        parent = collectionInfo.parent;
                        // A null element means a new line: it is built like a top-level object,
                        // then recorded in the info with newObject set so a later save appends it.
                        if (object == null)
                        {
                            swNew = Boolean.TRUE;
                            if (daoMapConstructor != null)
                            {
                                object = PojoUtil.newInstance(daoMapConstructor, new Object[] { dao,
                                    request.getParameterMap() });
                            }
                            else
                            {
                                if (noArgConstructor != null)
                                {
                                    object = PojoUtil.newInstance(noArgConstructor, null);
                                }
                                else
                                {
                                    throw new InstantiationException("No constructor for "
                                        + commandClass.getName());
                                }
                            }
                            collectionInfo.object = object;
                            collectionInfo.newObject = true;
                        }
                        else
                        {
                            // Without a setter the element is persisted on its own and so needs
                            // reattaching; with a setter it is kept only inside the parent's
                            // collection.
                            if (collectionInfo.setter == null)
                            {
                                reattachObject(object, session);
                            }
                        }
                    }
                }
                else
                {
                    // With nothing published, this form may be returning from a child, and its own
                    // saved info holds the parent object.
                    String attrname = getAttributeCollectionName();
                    collectionInfo = (EmbeddedViewInfo) session.getAttribute(attrname);
                    if (logger.isDebugEnabled())
                    {
                        logger.debug("formBackingObject(HttpServletRequest) - despr\u00E9s de session.getAttribute(getAttributeCollectionName()) *** 5 *** - EmbeddedViewInfo collectionInfo="
                            + collectionInfo);
                    }
                    if (collectionInfo != null)
                    {
                        removeEmbeddedViewsSessionAttributes(request);
                        // The parent is restored with its flags when it is null or of exactly this
                        // class; a null parent leaves object null, so a new one is created below.
                        if ((collectionInfo.parent == null) || (collectionInfo.parent.getClass().equals(commandClass)))
                        {
                            object = collectionInfo.parent;
                            if (logger.isDebugEnabled())
                            {
                                logger.debug("formBackingObject(HttpServletRequest) - quan collectionInfo.parent ??? != null *** 6 *** - object="
                                    + object);
                            }
                            session.setAttribute(getAttributeBeanName(), object);
                            swPersistent = collectionInfo.persistentParent;
                            swNew = new Boolean(collectionInfo.newParent);
                        }
                    }
                }
            }
            // For example, with neither a (dao, parameters) constructor nor a public no-argument
            // one, any request that needs a new object fails with InstantiationException.
            if (object == null)
            {
                swNew = Boolean.TRUE;
                if (daoMapConstructor != null)
                {
                    object = PojoUtil.newInstance(daoMapConstructor,
                        new Object[] { dao, request.getParameterMap() });
                }
                else
                {
                    if (noArgConstructor != null)
                    {
                        object = PojoUtil.newInstance(noArgConstructor, null);
                    }
                    else
                    {
                        throw new InstantiationException("No constructor for "
                            + commandClass.getName());
                    }
                }
            }
        }
        // Objects that hold a DAO get this controller's DAO only when they have none yet.
        if (object instanceof IMVCDaoContainer)
        {
            if (((IMVCDaoContainer) object).getDao() == null)
            {
                ((IMVCDaoContainer) object).setDao(dao);
            }
        }
        // parent is set only on the embedded-element path, so setParent runs only for child
        // elements.
        if (parent != null)
        {
            if (setParentMethod != null)
            {
                PojoUtil.invoke(setParentMethod, object, new Object[] { parent });
            }
        }
        // Runs on every path, including when the object came from the session.
        if (afterGettingObjectMethod != null)
        {
            PojoUtil.invoke(afterGettingObjectMethod, object, null);
        }
        // The view gets swNew as a request attribute; both flags are rewritten in the session on
        // each call for storeObject and treatEmbeddedView to read.
        request.setAttribute(SWNEW_PARAMETER_NAME, swNew); // Poso a disposici\u00F3 de la vista si es nu o no.
        session.setAttribute(getAttributePrefix() + SWNEW_ATTRIBUTE_NAME, swNew);
        session.setAttribute(getAttributePrefix() + SWPERSISTENT_ATTRIBUTE_NAME, swPersistent);
        return object;
    }

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        // The form view defaults to the request file name without extension, e.g. servlet path
        // "/order.html" gives "order".
        if (this.getFormView() == null)
        {
            this.setFormView(WebUtils.extractFilenameFromUrlPath(request.getServletPath()));
        }
        ModelAndView modelAndView;
        String successView = this.getSuccessView();
        // Cancel bypasses binding, validation and the whole Spring form workflow.
        if (request.getParameter(CANCEL_POST_PARAMETER_NAME) != null)
        {
            HttpSession session = request.getSession();
            session.removeAttribute(getAttributeBeanName());
            String attrcollname = getAttributeCollectionName();
            EmbeddedViewInfo collectionInfo = (EmbeddedViewInfo) session.getAttribute(attrcollname);
            // Cancelling a child clears both info slots and returns to the parent's view;
            // parentViewName is nulled so this info cannot count as an open embedded view again.
            if (collectionInfo != null)
            { // Caso de una vista embebida existente
                session.removeAttribute(attrcollname);
                session.removeAttribute(EMBEDDED_VIEW_COLLECTION_INFO_ATTRIBUTE_NAME);
                if (collectionInfo.parentViewName != null)
                {
                    successView = collectionInfo.parentViewName;
                }
                collectionInfo.parentViewName = null;
            }
            // The getSuccessView hook, called on the current command, overrides even the parent's
            // view.
            if (getSuccessViewMethod != null)
            {
                Object command = this.getCommand(request);
                successView = (String) PojoUtil.invoke(getSuccessViewMethod, command, null);
            }
            // Redirects to the view name plus the URL postfix, with an empty message.
            modelAndView = new ModelAndView(newRedirectView(successView + PojoUrlHandlerMapping.URL_POSTFIX, true), MESSAGE_PARAMETER_NAME, "");
        }
        else
        {
            modelAndView = super.handleRequestInternal(request, response);
        }
        // Runs for cancel and normal responses alike; for a multi-valued parameter only its last
        // value is passed on.
        Map responseParameters = new HashMap();
        // Passem els par\u00E0metres _jspassthruMVC-*_ a la resposta
        for (Enumeration parameterNames = request.getParameterNames(); parameterNames.hasMoreElements();)
        {
            String parmName = (String) parameterNames.nextElement();
            if (parmName.startsWith(JAVASCRIPT_PASSTHRU_PARAMETER_PREFIX))
            {
                final String[] parmValues = request.getParameterValues(parmName);
                if (parmValues != null)
                {
                    String parmValue = parmValues[parmValues.length - 1];
                    responseParameters.put(parmName, parmValue);
                }
            }
        }
        // Els afegim al _model_.
        return modelAndView.addAllObjects(responseParameters);
    }

    /**
     * Registers float and double editors, a Date editor using the shared date format that turns
     * empty text into null, then every global searchable editor, then the class's own searchable
     * editor from its static holder hook, then the static registerEditors hook. A later
     * registration for the same type replaces an earlier one, so the hook can override all of
     * these.
     */
    @Override
    protected void initBinder(HttpServletRequest request, ServletRequestDataBinder binder) throws Exception
    {
        binder.registerCustomEditor(float.class, new CustomDecimalNumberEditor());
        binder.registerCustomEditor(double.class, new CustomDecimalNumberEditor(true));
        binder.registerCustomEditor(Date.class, new CustomDateEditor(DateColumnDecorator.DATE_FORMAT, true));
        List searchablePropertyEditors = pojoUrlHandlerMapping.getSearchablePropertyEditors();
        for (Iterator iter = searchablePropertyEditors.iterator(); iter.hasNext();)
        { // itero sobre tots els SearchablePropertyEditor del sistema MVC
            SearchablePropertyEditor propertyEditor = (SearchablePropertyEditor) iter.next();
            binder.registerCustomEditor(propertyEditor.getSearchableClass(), propertyEditor);
        }
        if (getSearchableClassHolderMethod != null)
        {
            SearchableClassHolder classHolder = (SearchableClassHolder) PojoUtil.invoke(
                getSearchableClassHolderMethod, null, null);
            if (classHolder != null)
            {
                binder.registerCustomEditor(classHolder.getSearchableClass(), new SearchablePropertyEditor(dao,
                    classHolder));
            }
        }
        if (registerEditorsMethod != null)
        {
            PojoUtil.invoke(registerEditorsMethod, null, new Object[] { binder });
        }
    }

    /**
     * Both overloads add this class's rules on top of Spring's own checks.
     */
    @Override
    protected boolean suppressValidation(HttpServletRequest request)
    {
        return internalSuppressValidation(request) || super.suppressValidation(request);
    }

    @Override
    protected boolean suppressValidation(HttpServletRequest request, Object command)
    {
        return internalSuppressValidation(request) || super.suppressValidation(request, command);
    }

    /**
     * Embedded-view posts are never validated. For non-save posts only the first action parameter
     * met is checked: validation is skipped when its value is the onchange marker or its name
     * carries the NOVALIDATE infix, e.g. "actionMVC-_NOVALIDATE_print". Save posts return false
     * here.
     */
    private boolean internalSuppressValidation(HttpServletRequest request)
    { // sense validaci\u00F3 per a onChangedActions o novalidateActions
        if (isEmbeddedView(request))
        {
            return true;
        }
        if (request.getParameter(SAVE_POST_PARAMETER_NAME) == null) // En qualsevol altre casos, la validaci\u00F3 est\u00E0
        // permesa.
        {
            Enumeration enumeration = request.getParameterNames();
            while (enumeration.hasMoreElements())
            {
                String name = (String) enumeration.nextElement();
                if (name.startsWith(ACTION_POST_PARAMETER_PREFIX))
                {
                    if (ACTION_ONCHANGE_POST_PARAMETER_VALUE.equals(request.getParameter(name))
                        || name.startsWith(ACTION_POST_PARAMETER_PREFIX + ACTION_POST_PARAMETER_NOVALIDATE_INFIX))
                    {
                        return true;
                    }
                    // Parameter enumeration order comes from the servlet container, so with
                    // several action parameters which one is checked depends on it.
                    break;
                }
            }
        }
        return false;
    }

    /**
     * A post without the save parameter runs the first action parameter found, or redisplays the
     * form if there is none; a save post either writes the edited element back into the parent's
     * collection or stores the object. Unless an action returned its own ModelAndView, the result
     * is a redirect carrying the message.
     */
    @Override
    protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command,
            BindException errors) throws Exception
    {
        String message = "", name;
        ModelAndView modelAndView = null;
        String successView = this.getSuccessView();
        HttpSession session = request.getSession();
        String attrcollname = getAttributeCollectionName();
        // Present only while this form edits an element for a parent form.
        EmbeddedViewInfo collectionInfo = (EmbeddedViewInfo) session.getAttribute(attrcollname);
        if (request.getParameter(SAVE_POST_PARAMETER_NAME) == null)
        { // Action post
            boolean swaction = false;
            for (Enumeration enumeration = request.getParameterNames(); enumeration.hasMoreElements();)
            {
                name = (String) enumeration.nextElement();
                if (!name.startsWith(ACTION_POST_PARAMETER_PREFIX))
                {
                    continue;
                }
                swaction = true;
                // The session reference is removed before the action, and is saved again below
                // only when the result leads back to this form.
                removeObjectReference(session, collectionInfo);
                // The command is both the hook's target and the command wrapped in ActionParam.
                Object result = performAction(this.performActionMethod, request, command, command, name);
                if (result instanceof ModelAndView)
                {
                    modelAndView = (ModelAndView) result;
                    if (!isObjectReferenceSaved(session, collectionInfo))
                    {
                        // A download keeps the object in the session, as does a result naming this
                        // form view, so the next request edits the same object.
                        if (modelAndView.getView() instanceof DownloadFileView)
                        {
                            saveObjectReference(session, command, collectionInfo);
                        }
                        else
                        {
                            String mavViewName = modelAndView.getViewName();
                            if (mavViewName != null && mavViewName.equals(this.getFormView()))
                            {
                                saveObjectReference(session, command, collectionInfo);
                            }
                        }
                    }
                }
                else
                { // ActionResult
                    message = ((ActionResult) result).getMessage();
                    // EXIT_VIEW keeps the configured success view; any other view named by the
                    // action replaces it, and a null view from the hook was already mapped to the
                    // form view by performAction.
                    if (!ActionResult.EXIT_VIEW.equals(((ActionResult) result).getSuccessView()))
                    {
                        successView = ((ActionResult) result).getSuccessView();
                    }
                    if (successView.equals(getFormView()))
                    {
                        if (!isObjectReferenceSaved(session, collectionInfo))
                        {
                            saveObjectReference(session, command, collectionInfo);
                        }
                    }
                }
                break;
            }
            // With no action parameter at all, the redirect goes to the form view that PojoUtil
            // derives from the command's class.
            if (!swaction)
            {
                successView = PojoUtil.getCommandFormViewName(command.getClass());
            }
            // This controller's own info is dropped after any action post.
            session.removeAttribute(attrcollname);
        }
        else
        { // Save post
            session.removeAttribute(attrcollname);
            session.removeAttribute(EMBEDDED_VIEW_COLLECTION_INFO_ATTRIBUTE_NAME);
            if (collectionInfo != null && collectionInfo.parentViewName != null)
            { // Caso de una vista embebida existente
                // The collection comes from the session map filled for the parent's embedded
                // table, keyed by the property name.
                Collection collection = (Collection) ((Map) session.getAttribute(EMBEDDED_VIEW_COLLECTION_ATTRIBUTE_NAME)).get(collectionInfo.collectionPropertyName);
                successView = collectionInfo.parentViewName;
                // With no setter the element is saved on its own, through its storeObject(Map)
                // hook (looked up on its runtime class) or through the DAO.
                if (collectionInfo.setterWithModifiedObject == null && collectionInfo.setter == null)
                { // No hay
                    // setter
                    // asociado.
                    Method storeObjectMethod = null;
                    try
                    {
                        storeObjectMethod = command.getClass().getMethod(IManagedCommandMethodNames.STORE_OBJECT_METHOD_NAME, new Class[] { Map.class });
                    }
                    catch (Exception e)
                    {
                        // No hay m\u00E9todo
                    }
                    message = storeObject(storeObjectMethod, request, command);
                }
                else
                { // Hay un
                    // setter
                    // asociado.
                    if (collectionInfo.newObject)
                    {
                        try
                        {
                            collection.add(command);
                        }
                        catch (UnsupportedOperationException ex)
                        {
                            // De esta manera, no importa la implementaci\u00F3n concreta de
                            // la Collection.
                            Collection newcollection = CollectionFactory.createApproximateCollection(collection, collection.size() + 1);
                            newcollection.addAll(collection);
                            newcollection.add(command);
                            collection = newcollection;
                        }
                    }
                    // The setter gets the collection back so the parent sees the change; the
                    // two-argument form also gets the edited element.
                    if (collectionInfo.setterWithModifiedObject != null)
                    {
                        PojoUtil.invoke(collectionInfo.setterWithModifiedObject, collectionInfo.parent,
                            new Object[] { collection, command });
                    }
                    else
                    {
                        PojoUtil.invoke(collectionInfo.setter, collectionInfo.parent, new Object[] { collection });
                    }
                }
                collectionInfo.parentViewName = null;
            }
            else
            {
                // Top-level save: embedded maps are cleared, the success view may come from the
                // hook, and the object is stored with the cached storeObject hook or the DAO.
                removeEmbeddedViewsSessionAttributes(request);
                if (getSuccessViewMethod != null)
                {
                    successView = (String) PojoUtil.invoke(getSuccessViewMethod, command, null);
                }
                message = storeObject(this.storeObjectMethod, request, command);
            }
        }
        if (modelAndView == null)
        {
            modelAndView = new ModelAndView(newRedirectView(successView + PojoUrlHandlerMapping.URL_POSTFIX, true), MESSAGE_PARAMETER_NAME,
                message);
        }
        return modelAndView;
    }

    /**
     * The bean attribute is cleared before any processing; embedded-view posts skip validation and
     * onSubmit and go to treatEmbeddedView with the collection property name.
     */
    @Override
    protected ModelAndView processFormSubmission(HttpServletRequest request, HttpServletResponse response,
            Object command, BindException errors) throws Exception
    {
        HttpSession session = request.getSession(false);
        if (session != null)
        {
            session.removeAttribute(getAttributeBeanName());
        }
        if (isEmbeddedView(request))
        {
            return treatEmbeddedView(request, command, request.getParameter(EMBEDDED_VIEW_COLLECTION_PROPERTY_POST_PARAMETER_NAME));
        }
        else
        {
            return super.processFormSubmission(request, response, command, errors);
        }
    }

    private boolean isEmbeddedView(HttpServletRequest request)
    {
        if (request.getParameter(EMBEDDED_VIEW_COLLECTION_PROPERTY_POST_PARAMETER_NAME) != null)
        {
            return true;
        }
        return false;
    }

    @Override
    protected ModelAndView showForm(HttpServletRequest request, HttpServletResponse response, BindException errors)
            throws Exception
    {
        // The message arrives as a request parameter of the redirect; its bytes in the platform
        // default charset are decoded again with the mapping's encoding.
        String message = ServletRequestUtils.getStringParameter(request, MESSAGE_PARAMETER_NAME, "");
        message = new String(message.getBytes(), pojoUrlHandlerMapping.getEncoding());
        return super.showForm(request, response, errors).addObject(MESSAGE_PARAMETER_NAME, message);
    }

    /**
     * E.g. "com.x.Order:MVC-FORM:beanMVC"; keyed by command class so forms for different classes
     * keep separate objects.
     */
    String getAttributeBeanName()
    {
        return getAttributePrefix() + BEAN_ATTRIBUTE_NAME;
    }

    /**
     * Sets the command class and looks up each hook once. getMethod finds only public members, and
     * each failed lookup leaves its field null. The validator comes from a static getter and
     * replaces the configured one only when non-null. getObject is looked up only if the (dao, id,
     * parameters) constructor is missing.
     */
    void setBeanClass(Class beanClass)
    {
        super.setCommandClass(beanClass);
        try
        {
            Method method = beanClass.getMethod(IManagedCommandMethodNames.GET_VALIDATOR_METHOD_NAME, null);
            Validator validator = (Validator) PojoUtil.invoke(method, null, null);
            if (validator != null)
            {
                this.setValidator(validator);
            }
        }
        catch (Exception e)
        {
            // No hay objeto validador
        }
        try
        {
            registerEditorsMethod = beanClass.getMethod(IManagedCommandMethodNames.REGISTER_EDITORS_METHOD_NAME, new Class[] { DataBinder.class });
        }
        catch (Exception e)
        {
            // No hay m\u00E9todo
        }
        try
        {
            // Parameter types are exact: MVCDao, Long and Map.
            daoIdMapConstructor = beanClass.getConstructor(new Class[] { MVCDao.class, Long.class, Map.class });
        }
        catch (Exception e)
        {
            try
            {
                getObjectMethod = beanClass.getMethod(IManagedCommandMethodNames.GET_OBJECT_METHOD_NAME, new Class[] { MVCDao.class, Long.class, Map.class });
            }
            catch (Exception ex)
            {
                // No hay...
            }
        }
        try
        {
            daoMapConstructor = beanClass.getConstructor(new Class[] { MVCDao.class, Map.class });
        }
        catch (Exception e)
        {
            // El constructor no existe.
        }
        try
        {
            noArgConstructor = beanClass.getConstructor(new Class[] {});
        }
        catch (Exception e)
        {
            // El constructor no existe.
        }
        try
        {
            storeObjectMethod = beanClass.getMethod(IManagedCommandMethodNames.STORE_OBJECT_METHOD_NAME, new Class[] { Map.class });
        }
        catch (Exception e)
        {
            // No Hay...
        }
        try
        {
            reattachObjectMethod = beanClass.getMethod(IManagedCommandMethodNames.REATTACH_OBJECT_METHOD_NAME, null);
        }
        catch (Exception e)
        {
            // No Hay...
        }
        try
        {
            afterGettingObjectMethod = beanClass.getMethod(IManagedCommandMethodNames.AFTER_GETTING_OBJECT_METHOD_NAME, null);
        }
        catch (Exception e)
        {
            // No Hay...
        }
        try
        {
            getSearchableClassHolderMethod = beanClass.getMethod(IManagedCommandMethodNames.GET_SEARCHABLE_CLASS_HOLDER_METHOD_NAME, null);
        }
        catch (Exception e)
        {
            // No Hay...
        }
        try
        {
            getSuccessViewMethod = beanClass.getMethod(IManagedCommandMethodNames.GET_SUCCES_VIEW_METHOD_NAME, null);
        }
        catch (Exception e)
        {
            // No Hay...
        }
        try
        {
            performActionMethod = beanClass.getMethod(IManagedCommandMethodNames.PERFORM_ACTION_METHOD_NAME, new Class[] { String.class,
                ActionParam.class });
        }
        catch (Exception e)
        {
            // No Hay...
        }
        try
        {
            setParentMethod = beanClass.getMethod(IManagedCommandMethodNames.SET_PARENT_METHOD_NAME, new Class[] { Object.class });
        }
        catch (Exception e)
        {
            // No Hay...
        }
    }

    /**
     * A delete hook receives the request parameters and returns the message. Otherwise the DAO
     * deletes with automatic flushing on, flushes, and turns a DataAccessException into a message.
     * The finally block always clears the DAO and turns automatic flushing off, so no entity stays
     * attached afterwards. On success without a hook the message passed in is returned unchanged.
     */
    private String deleteObject(Method deleteObjectMethod, HttpServletRequest request, Object object, String message)
            throws Exception
    {
        if (deleteObjectMethod != null)
        {
            if (object instanceof IMVCDaoContainer)
            {
                if (((IMVCDaoContainer) object).getDao() == null)
                {
                    ((IMVCDaoContainer) object).setDao(dao);
                }
            }
            message = (String) PojoUtil.invoke(deleteObjectMethod, object, new Object[] { request.getParameterMap() });
        }
        else
        {
            try
            {
                dao.setFlushAuto(true);
                dao.delete(object);
                dao.flush();
            }
            catch (DataAccessException ex)
            {
                message = PojoUtil.buildDataAccessExceptionMessage(ex, object);
            }
            finally
            {
                dao.clear();
                dao.setFlushAuto(false);
            }
        }
        return message;
    }

    /**
     * Attribute name for the used embedded view collection.
     * 
     * @return the attribute name
     */
    private String getAttributeCollectionName()
    {
        // E.g. "com.x.Order:MVC-FORM:embeddedviewcollectioninfoMVC", distinct from the unprefixed
        // shared slot that the same constant names.
        return getAttributePrefix() + EMBEDDED_VIEW_COLLECTION_INFO_ATTRIBUTE_NAME;
    }

    private String getAttributePrefix()
    {
        // Attribute keys depend only on the command class, so two controllers for the same class
        // would share session state.
        return this.getCommandClass().getName() + ATTRIBUTE_PREFIX_IDENTIFIER;
    }

    /**
     * Mirrors saveObjectReference: a top-level form checks its bean attribute, an embedded child
     * checks the shared info slot.
     */
    private boolean isObjectReferenceSaved(HttpSession session, EmbeddedViewInfo collectionInfo)
    {
        if (collectionInfo == null)
        {
            if (session.getAttribute(getAttributeBeanName()) != null)
            {
                return true;
            }
        }
        else
        {
            if (session.getAttribute(EMBEDDED_VIEW_COLLECTION_INFO_ATTRIBUTE_NAME) != null)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a stored Boolean TRUE; a missing or other value counts as not persistent.
     */
    private boolean isPersistent(HttpSession session)
    {
        Object persistentAttr = session.getAttribute(getAttributePrefix() + SWPERSISTENT_ATTRIBUTE_NAME);
        if (persistentAttr instanceof Boolean && ((Boolean) persistentAttr).booleanValue())
        {
            return true;
        }
        return false;
    }

    /**
     * Runs the action hook on object and turns the result into either a ModelAndView or an
     * ActionResult. Without a hook the result is REMAIN. A DataAccessException becomes a message
     * and clears the DAO. A bare View is wrapped. An ActionResult with a null view is given the
     * form view. Any other result becomes an ActionResult with EXIT_VIEW, with its toString as
     * message, or "" for null.
     */
    private Object performAction(Method performActionMethod, HttpServletRequest request, Object object,
            Object command, String namePost) throws Exception
    {
        Object result;
        ActionParam actionParam = new ActionParam(request, this, command);
        if (performActionMethod != null)
        {
            try
            {
                String action;
                // E.g. "actionMVC-_NOVALIDATE_ export " loses the prefix and the infix, then trim
                // gives "export".
                if (namePost.startsWith(ACTION_POST_PARAMETER_PREFIX + ACTION_POST_PARAMETER_NOVALIDATE_INFIX))
                {
                    action = namePost.substring(ACTION_POST_PARAMETER_PREFIX.length() + ACTION_POST_PARAMETER_NOVALIDATE_INFIX.length()).trim();
                }
                else
                {
                    action = namePost.substring(ACTION_POST_PARAMETER_PREFIX.length()).trim();
                }
                result = PojoUtil.invoke(performActionMethod, object, new Object[] { action, actionParam });
            }
            catch (DataAccessException ex)
            {
                result = PojoUtil.buildDataAccessExceptionMessage(ex, object);
                dao.clear();
            }
        } else {
            result = ActionResult.REMAIN;
        }
        if (result instanceof ModelAndView)
        {
            return result;
        } else if (result instanceof View) {
            if (result instanceof DownloadFileView)
            {
                // A download renders without a redirect, so the command is put back under Spring's
                // form session attribute to keep the session form alive for the next submit.
                request.getSession().setAttribute(getFormSessionAttributeName(request), command);
            }
            return new ModelAndView((View) result);
        }
        else
        { // ActionResult or message
            String message, viewName;
            if (result instanceof ActionResult)
            {
                message = ((ActionResult) result).getMessage();
                viewName = ((ActionResult) result).getSuccessView();
                if (viewName == null)
                {
                    viewName = this.getFormView();
                }
            } else {
                viewName = ActionResult.EXIT_VIEW;
                if (result != null)
                {
                    message = result.toString();
                } else {
                    message = "";
                }
            }
            return new ActionResult(message, viewName);
        }
    }

    /**
     * A reattach hook, when present, runs whatever the persistent flag says; otherwise only
     * objects flagged persistent are reattached by the DAO, and new objects are left as they are.
     */
    private void reattachObject(Object object, HttpSession session) throws Exception
    {
        boolean persistent = isPersistent(session);
        if (reattachObjectMethod != null)
        {
            if (object instanceof IMVCDaoContainer)
            {
                if (((IMVCDaoContainer) object).getDao() == null)
                {
                    ((IMVCDaoContainer) object).setDao(dao);
                }
            }
            PojoUtil.invoke(reattachObjectMethod, object, null);
        }
        else
        {
            if (persistent)
            {
                dao.reattach(object);
            }
        }
    }

    private void removeEmbeddedViewsSessionAttributes(HttpServletRequest request)
    {
        // getSession(false) does not create a session just to remove attributes.
        HttpSession session = request.getSession(false);
        if (session != null)
        {
            session.removeAttribute(EMBEDDED_VIEW_COLLECTION_ATTRIBUTE_NAME);
            session.removeAttribute(EMBEDDED_VIEW_FULL_LIST_ATTRIBUTE_NAME);
            session.removeAttribute(EMBEDDED_VIEW_FORM_VIEW_NAME_ATTRIBUTE_NAME);
        }
    }

    /**
     * Mirrors saveObjectReference: a top-level form clears its bean attribute, an embedded child
     * clears the shared info slot.
     */
    private void removeObjectReference(HttpSession session, EmbeddedViewInfo collectionInfo)
    {
        if (collectionInfo == null)
        {
            session.removeAttribute(getAttributeBeanName()); // Borro el valor de la variable en session
        }
        else
        {
            session.removeAttribute(EMBEDDED_VIEW_COLLECTION_INFO_ATTRIBUTE_NAME);
        }
    }

    private void removeOtherAttributeBeanNames(HttpSession session)
    {
        // Names are collected first and removed afterwards, so the session is not changed while
        // its attribute names are being enumerated.
        List names = new ArrayList();
        for (Enumeration attributeNames = session.getAttributeNames(); attributeNames.hasMoreElements();)
        {
            String attrname = (String) attributeNames.nextElement();
            if (attrname.endsWith(PojoFormController.getAttributeBeanNameSuffix())
                && !attrname.equals(getAttributeBeanName()))
            {
                names.add(attrname);
            }
        }
        for (Iterator iter = names.iterator(); iter.hasNext();)
        {
            String attrname = (String) iter.next();
            session.removeAttribute(attrname);
        }
    }

    /**
     * For an embedded child the object becomes the info's element and the info is published in the
     * shared slot; otherwise it goes under this controller's bean attribute.
     */
    private void saveObjectReference(HttpSession session, Object object, EmbeddedViewInfo collectionInfo)
    {
        if (collectionInfo != null)
        { // Caso de una vista embebida existente
            collectionInfo.object = object;
            session.setAttribute(EMBEDDED_VIEW_COLLECTION_INFO_ATTRIBUTE_NAME, collectionInfo);
        }
        else
        {
            session.setAttribute(getAttributeBeanName(), object);
        }
    }

    /**
     * A store hook receives the request parameters and returns the message. Otherwise the DAO
     * stores with automatic flushing on, and the message is built from the command's toString plus
     * one of two fragments chosen by the swNew flag. The flush comes after the message is built,
     * so a flush failure replaces it with the DataAccessException message. The finally block
     * clears the DAO either way.
     */
    private String storeObject(Method storeObjectMethod, HttpServletRequest request, Object command) throws Exception
    {
        String message = "";
        if (storeObjectMethod != null)
        {
            message = (String) PojoUtil.invoke(storeObjectMethod, command, new Object[] { request.getParameterMap() });
        }
        else
        {
            try
            {
                dao.setFlushAuto(true);
                dao.store(command);
                Object swnewAttr = request.getSession().getAttribute(getAttributePrefix() + SWNEW_ATTRIBUTE_NAME);
                String wellOrNot;
                if (swnewAttr instanceof Boolean && ((Boolean) swnewAttr).booleanValue())
                {
                    wellOrNot = Messages.getString("PojoFormController.1"); //$NON-NLS-1$
                }
                else
                {
                    wellOrNot = Messages.getString("PojoFormController.2"); //$NON-NLS-1$
                }
                message = MessageFormat.format(Messages.getString("PojoFormController.0"), command.toString(), wellOrNot, Messages.getString("PojoFormController.3")); //$NON-NLS-1$ //$NON-NLS-2$
                dao.flush();
            }
            catch (DataAccessException ex)
            {
                message = PojoUtil.buildDataAccessExceptionMessage(ex, command);
            }
            finally
            {
                dao.clear();
                dao.setFlushAuto(false);
            }
        }
        return message;
    }

    /**
     * Handles a post from an embedded table on the parent form. A deleteLineId post removes a row,
     * storing the updated collection or deleting the row object on its own. A viewindex post
     * either runs an action on the row or opens that row for editing. A post with neither opens
     * the child form for a new element. A fresh info records this command as the parent so the
     * child form can return to it.
     */
    private ModelAndView treatEmbeddedView(HttpServletRequest request, Object command, String embeddedViewFieldName)
            throws Exception, ServletRequestBindingException
    {
        String message = "";
        ModelAndView modelAndView = null;
        HttpSession session = request.getSession();
        String successView = this.getFormView(); // Voy a la vista m\u00E1s embebida
        final EmbeddedViewInfo collectionInfo = new EmbeddedViewInfo();
        collectionInfo.collectionPropertyName = embeddedViewFieldName;
        collectionInfo.parent = command;
        try
        {
            // PropertyDescriptor needs both a getter and a setter by bean naming rules; if either
            // is missing both setter fields stay null, and elements are then persisted on their
            // own.
            PropertyDescriptor propertyDescriptor = new PropertyDescriptor(embeddedViewFieldName, command.getClass());
            Method writeMethod = propertyDescriptor.getWriteMethod();
            try
            {
                Class propertyType = propertyDescriptor.getPropertyType();
                // A public method with the setter's name taking (property type, Object) is
                // preferred; without it the plain write method is used.
                collectionInfo.setterWithModifiedObject = command.getClass().getMethod(writeMethod.getName(),
                    new Class[] { propertyType, Object.class });
            }
            catch (Exception e)
            {
                collectionInfo.setter = writeMethod;
            }
        }
        catch (Exception e)
        {
            // No deber\u00EDa pasar
        }
        collectionInfo.formControllerParent = this;
        // Snapshot of the parent's flags, restored by formBackingObject when the parent form is
        // rebuilt.
        collectionInfo.persistentParent = isPersistent(session);
        Object swnewAttr = session.getAttribute(getAttributePrefix() + SWNEW_ATTRIBUTE_NAME);
        if (swnewAttr instanceof Boolean)
        {
            collectionInfo.newParent = (Boolean) swnewAttr;
        }
        // getIntParameter gives null when the parameter is absent.
        Integer index, deleteId = ServletRequestUtils.getIntParameter(request, DELETE_LINE_ID_POST_PARAMETER_NAME);
        Object object;
        // Indexes refer to the current page's rows, e.g. deleteLineIdMVC=2 picks the third row
        // shown on that page.
        Map map = (Map) session.getAttribute(EMBEDDED_VIEW_FULL_LIST_ATTRIBUTE_NAME);
        if (deleteId != null)
        { // Es deleteLineId post
            List list = ((TableModel) map.get(embeddedViewFieldName)).getRowListPage();
            Row row = (Row) list.get(deleteId.intValue());
            object = row.getObject();
            if (collectionInfo.setterWithModifiedObject == null && collectionInfo.setter == null)
            { // No hay
                // setter
                // asociado
                Method deleteObjectMethod = null;
                try
                {
                    // Looked up on the row object's runtime class, since the row may be of another
                    // type than the command.
                    deleteObjectMethod = object.getClass().getMethod(IManagedCommandMethodNames.DELETE_OBJECT_METHOD_NAME, new Class[] { Map.class });
                }
                catch (Exception e)
                {
                    // No hay m\u00E9todo
                }
                message = deleteObject(deleteObjectMethod, request, object, message);
            }
            else
            { // Hay un
                // setter
                // asociado
                Collection collection = (Collection) ((Map) session.getAttribute(EMBEDDED_VIEW_COLLECTION_ATTRIBUTE_NAME)).get(embeddedViewFieldName);
                try
                {
                    collection.remove(object);
                }
                catch (UnsupportedOperationException ex)
                {
                    // De esta manera, no importa la implementaci\u00F3n concreta de la Collection.
                    Collection newcollection = CollectionFactory.createApproximateCollection(collection, collection.size() + 1);
                    newcollection.addAll(collection);
                    newcollection.remove(object);
                    collection = newcollection;
                }
                if (collectionInfo.setterWithModifiedObject != null)
                {
                    PojoUtil.invoke(collectionInfo.setterWithModifiedObject, command, new Object[] { collection,
                        object });
                }
                else
                {
                    PojoUtil.invoke(collectionInfo.setter, command, new Object[] { collection });
                }
            }
            // Saved under this controller's prefixed key, so when the redirect to this form view
            // comes back, formBackingObject restores the parent from it.
            session.setAttribute(getAttributeCollectionName(), collectionInfo);
        }
        else
        { // Es viewindex post o submit
            boolean swPerformAction = false;
            index = ServletRequestUtils.getIntParameter(request, VIEW_INDEX_POST_PARAMETER_NAME);
            // The child form view for this property replaces the default of staying on this form;
            // with no row index this is the new-element case, and the info's null element makes
            // the child create one.
            Map viewMap = (Map) session.getAttribute(EMBEDDED_VIEW_FORM_VIEW_NAME_ATTRIBUTE_NAME);
            if (viewMap != null)
            {
                successView = (String) viewMap.get(embeddedViewFieldName);
            }
            String name;
            Method performActionMethod;
            if (index != null)
            { // Es viewindex post
                List list = ((TableModel) map.get(embeddedViewFieldName)).getRowListPage();
                Row row = (Row) list.get(index.intValue());
                object = row.getObject();
                // Only the first action parameter met is run against the chosen row; a row class
                // without an action hook keeps the user on this form.
                for (Enumeration enumeration = request.getParameterNames(); enumeration.hasMoreElements();)
                {
                    name = (String) enumeration.nextElement();
                    if (!name.startsWith(ACTION_POST_PARAMETER_PREFIX))
                    {
                        continue;
                    }
                    swPerformAction = true;
                    performActionMethod = null;
                    try
                    {
                        performActionMethod = object.getClass().getMethod(IManagedCommandMethodNames.PERFORM_ACTION_METHOD_NAME,
                            new Class[] { String.class, ActionParam.class });
                    }
                    catch (Exception e)
                    {
                        // No hay m\u00E9todo
                    }
                    if (performActionMethod != null)
                    {
                        Object result = performAction(performActionMethod, request, object, command, name);
                        if (result instanceof ModelAndView)
                        {
                            modelAndView = (ModelAndView) result;
                            if (modelAndView.getView() instanceof DownloadFileView)
                            {
                                successView = getFormView();
                            }
                        }
                        else
                        { // ActionResult
                            message = ((ActionResult) result).getMessage();
                            // EXIT_VIEW leads to this controller's configured success view; any
                            // other name is used as the target view.
                            if (ActionResult.EXIT_VIEW.equals(((ActionResult) result).getSuccessView()))
                            {
                                successView = getSuccessView();
                            }
                            else
                            {
                                successView = ((ActionResult) result).getSuccessView();
                            }
                        }
                    } else {
                        successView = getFormView();
                    }
                    break;
                }
                // No action means the row was chosen for editing: it becomes the info's element,
                // and the element may name its own form view through its hook.
                if (!swPerformAction)
                {
                    collectionInfo.object = object;
                    // Elijo la vista de formulario seg\u00FAn el objeto seleccionado
                    Method getFormViewMethod = null;
                    try
                    {
                        getFormViewMethod = object.getClass().getMethod(IManagedCommandMethodNames.GET_FORM_VIEW_FOR_OBJECT_IN_EMBEDDED_VIEW_METHOD_NAME,
                            new Class[] {});
                    }
                    catch (Exception e)
                    {
                        // No hay m\u00E9todo
                    }
                    if (getFormViewMethod != null)
                    {
                        successView = (String) PojoUtil.invoke(getFormViewMethod, object, null);
                    }
                }
            }
            // After a row action, any info in the shared slot is dropped unless the redirect stays
            // on this form.
            if (swPerformAction)
            { // Lo quito de la sesi\u00F3n
                if (!successView.equals(getFormView()))
                {
                    session.removeAttribute(EMBEDDED_VIEW_COLLECTION_INFO_ATTRIBUTE_NAME);
                }
            }
            else
            {
                // Publishes the info with this form as the return view; the child's
                // formBackingObject picks it up from the shared slot.
                collectionInfo.parentViewName = getFormView();
                session.setAttribute(EMBEDDED_VIEW_COLLECTION_INFO_ATTRIBUTE_NAME, collectionInfo);
            }
        }
        if (modelAndView == null)
        {
            modelAndView = new ModelAndView(newRedirectView(successView + PojoUrlHandlerMapping.URL_POSTFIX, true), MESSAGE_PARAMETER_NAME, message);
        }
        return modelAndView;
    }

    /**
     * RedirectView adds model attributes, such as the message, as query parameters, encoded with
     * the mapping's encoding so showForm can decode them with the same one.
     */
    private RedirectView newRedirectView(String url, boolean contextRelative)
    {
        RedirectView res = new RedirectView(url, contextRelative);
        res.setEncodingScheme(pojoUrlHandlerMapping.getEncoding());
        return res;
    }
}

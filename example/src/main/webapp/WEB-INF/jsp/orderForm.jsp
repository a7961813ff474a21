<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%@ taglib prefix="display" uri="http://displaytag.sf.net" %>
<%@ taglib prefix="cmvc" uri="http://taldavio.com/carvermvc" %>
<html>
<head><title>Order</title></head>
<body>
<h1>Order <c:out value="${command.id}"/></h1>
<p><c:out value="${message}"/></p>
<form:form action="orderForm.html">
  <%-- jspassthruMVC- parameters come back in the model, also through the redirect after a post --%>
  <input type="hidden" name="jspassthruMVC-posts" value="${requestScope['jspassthruMVC-posts'] + 1}"/>
  <p>Posts of this form: ${requestScope['jspassthruMVC-posts'] + 0}</p>
  <p>Date (dd/MM/yyyy): <form:input path="date"/> <form:errors path="date"/></p>
  <p>Amount: <form:input path="amount"/> <form:errors path="amount"/></p>
  <p>Customer id: <form:input path="customer"/> <form:errors path="customer"/></p>
  <h2>Lines</h2>
  <cmvc:table name="${command.lines}" uid="line">
    <display:setProperty name="embeddedviewcollectionpropertyMVC" value="lines"/>
    <display:setProperty name="embeddedviewformviewnameMVC" value="orderLineForm"/>
    <display:column property="product"/>
    <display:column property="quantity"/>
    <display:column>
      <button name="embeddedviewcollectionpropertyMVC" value="lines"
              formaction="orderForm.html?viewindexMVC=${line_rowNum - 1}">Edit</button>
      <button name="embeddedviewcollectionpropertyMVC" value="lines"
              formaction="orderForm.html?viewindexMVC=${line_rowNum - 1}&amp;actionMVC-more=">One more</button>
      <button name="embeddedviewcollectionpropertyMVC" value="lines"
              formaction="orderForm.html?deleteLineIdMVC=${line_rowNum - 1}">Delete</button>
    </display:column>
  </cmvc:table>
  <p><button name="embeddedviewcollectionpropertyMVC" value="lines">Add line</button></p>
  <p>
    <button name="saveMVC">Save</button>
    <button name="cancelMVC">Cancel</button>
    <button name="actionMVC-count">Count lines</button>
    <button name="actionMVC-_NOVALIDATE_today">Date today</button>
    <button name="actionMVC-customer">Customer</button>
    <button name="actionMVC-download">Download</button>
    <button name="actionMVC-open">Open</button>
    <button name="actionMVC-archive">Archive</button>
    <button name="actionMVC-close">Close</button>
  </p>
</form:form>
</body>
</html>

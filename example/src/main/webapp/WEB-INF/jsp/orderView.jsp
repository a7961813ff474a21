<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="display" uri="http://displaytag.sf.net" %>
<html>
<head><title>Orders</title></head>
<body>
<h1>Orders</h1>
<p><c:out value="${message}"/></p>
<display:table name="listMVC" uid="order">
  <display:column property="id" href="orderForm.html" paramId="idMVC" paramProperty="id"/>
  <display:column property="date" decorator="com.taldavio.carvermvc.decorators.DateColumnDecorator"/>
  <display:column property="customer.name" title="Customer"/>
  <display:column property="amount"/>
</display:table>
<p><a href="orderForm.html">New order</a> | <a href="customerView.html">Customers</a></p>
</body>
</html>

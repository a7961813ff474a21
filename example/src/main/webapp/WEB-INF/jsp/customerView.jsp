<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="display" uri="http://displaytag.sf.net" %>
<html>
<head><title>Customers</title></head>
<body>
<h1>Customers</h1>
<p><c:out value="${message}"/></p>
<display:table name="listMVC" uid="customer">
  <display:column property="id" href="customerForm.html" paramId="idMVC" paramProperty="id"/>
  <display:column property="name"/>
</display:table>
<p><a href="customerForm.html">New customer</a> | <a href="orderView.html">Orders</a></p>
</body>
</html>

<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html>
<head><title>Order line</title></head>
<body>
<h1>Order line</h1>
<form:form action="orderLineForm.html">
  <p>Product: <form:input path="product"/> <form:errors path="product"/></p>
  <p>Quantity: <form:input path="quantity"/> <form:errors path="quantity"/></p>
  <button name="saveMVC">Save</button>
  <button name="cancelMVC">Cancel</button>
</form:form>
</body>
</html>

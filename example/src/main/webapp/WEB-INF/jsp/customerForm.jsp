<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html>
<head><title>Customer</title></head>
<body>
<h1>Customer <c:out value="${command.id}"/></h1>
<p><c:out value="${message}"/></p>
<form:form action="customerForm.html">
  <p>Name: <form:input path="name"/> <form:errors path="name"/></p>
  <button name="saveMVC">Save</button>
  <button name="cancelMVC">Cancel</button>
</form:form>
</body>
</html>

<#-- 巡检报告: title, time, items (name, result, description) -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${title}</title></head>
<body>
<h1>${title}</h1>
<p>${time}</p>
<table border="1">
<tr><th>检查项</th><th>结果</th><th>说明</th></tr>
<#list items as item>
<tr><td>${item.name}</td><td>${item.result}</td><td>${item.description}</td></tr>
</#list>
</table>
</body>
</html>

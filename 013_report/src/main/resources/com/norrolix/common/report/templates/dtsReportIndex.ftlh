<#-- 迁移报告: title, source, target, time, items (name, status, message) -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${title}</title></head>
<body>
<h1>${title}</h1>
<p>${source} → ${target}</p>
<p>${time}</p>
<table border="1">
<tr><th>对象</th><th>状态</th><th>信息</th></tr>
<#list items as item>
<tr><td>${item.name}</td><td>${item.status}</td><td>${item.message}</td></tr>
</#list>
</table>
</body>
</html>

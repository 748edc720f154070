Hello ${name}: ${n}, [${missing}]

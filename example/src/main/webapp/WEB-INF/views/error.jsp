<p>Error: ${exception}</p>

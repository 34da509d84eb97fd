<p>Hello, ${name}</p>

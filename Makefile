J := $(dir $(realpath $(shell which javac)))..

all:
	mkdir -p build
	gcc -shared -fPIC -I$J/include -I$J/include/linux stubs/crf12.c -o build/libcrf12.so
	javac -d build src/*/java/oracle/evc/io/*.java

test: all
	java -cp build -Djava.library.path=build oracle.evc.io.lreadTest
